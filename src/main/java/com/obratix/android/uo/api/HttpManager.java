/*
 * Carries out an Apache HttpUriRequest over HttpURLConnection. The request's URI, method and
 * headers are copied onto the connection, any enclosed entity is streamed as the body, and a 2xx
 * answer's body is read in full and decoded as UTF-8. Any other status becomes an HttpException,
 * the failure that BSGameAuthOperation.Execute answers by trying its next host.
 */
package com.obratix.android.uo.api;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpException;
import org.apache.http.client.methods.HttpUriRequest;

/** Sends an SDK request over HttpURLConnection and returns the body of a 2xx answer. */
public class HttpManager {
    private static final int CONNECT_TIMEOUT = 10 * 1000;
    private static final int READ_TIMEOUT = 15 * 1000;

    public static String executeForString(Context context, HttpUriRequest request) throws IOException, HttpException {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.getURI().toString()).openConnection();
        try {
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setRequestMethod(request.getMethod());
            for (Header h : request.getAllHeaders()) {
                conn.setRequestProperty(h.getName(), h.getValue());
            }
            // Only requests that can carry a body implement HttpEntityEnclosingRequest; for the
            // others, such as GET, no body is written.
            HttpEntity entity = request instanceof HttpEntityEnclosingRequest
                    ? ((HttpEntityEnclosingRequest) request).getEntity() : null;
            if (entity != null) {
                conn.setDoOutput(true);
                // The content type is held on the entity, so it is copied here; setRequestProperty
                // replaces any Content-Type value set from the headers above.
                if (entity.getContentType() != null) {
                    conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
                }
                OutputStream os = conn.getOutputStream();
                entity.writeTo(os);
                os.close();
            }
            // getResponseCode sends the request if it has not been sent yet and then waits for the
            // status line.
            int status = conn.getResponseCode();
            // Example: 200 or 204 go on to read the body (204 gives ""); 404 throws
            // HttpException("HTTP 404").
            if (status < 200 || status >= 300) {
                throw new HttpException("HTTP " + status);
            }
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // The body is copied in 4096-byte chunks until read() returns -1 at end of stream.
            byte[] b = new byte[4096];
            int n;
            while ((n = is.read(b)) != -1) {
                bos.write(b, 0, n);
            }
            is.close();
            return new String(bos.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            // disconnect runs on every path, including the non-2xx throw and any IOException.
            conn.disconnect();
        }
    }
}
