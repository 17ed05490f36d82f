/*
 * Tests how BSGameAuthOperation tries its hosts in turn: the operation records each host and
 * throws a server code for hosts ending in /refuse. Any other host gets a POST to a path the stub
 * does not serve.
 */
package com.obratix.android.uo.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.obratix.stub.StubServer;

import org.apache.http.client.methods.HttpPost;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BSGameAuthOperationTest {
    private static String base;
    private final List<String> tried = new ArrayList<>();
    private final BSGameAuthOperation<String> op = new BSGameAuthOperation<String>() {
        @Override
        public String doRequest(String host) throws ObraTixProxyApiException, org.apache.http.HttpException, java.io.IOException {
            tried.add(host);
            if (host.endsWith("/refuse")) {
                throw new ObraTixProxyApiException(510001, "refused");
            }
            return HttpManager.executeForString(null, new HttpPost(host + "/api/client/unknown"));
        }
    };

    @BeforeClass
    public static void server() {
        base = StubServer.start().base;
    }

    /**
     * Returns the code of the exception Execute throws, and fails the test if it returns normally.
     */
    private int code(String... hosts) {
        tried.clear();
        try {
            op.Execute(0, new LinkedList<>(Arrays.asList(hosts)), "t");
        } catch (ObraTixProxyApiException e) {
            return e.mCode;
        }
        fail("no exception");
        return 0;
    }

    @Test
    public void theLastFailedHostGivesTheCodeAndAServerCodeStopsAtOnce() throws Exception {
        String refused;
        try (ServerSocket closed = new ServerSocket(0)) {
            refused = "http://127.0.0.1:" + closed.getLocalPort();
        }
        // Refused first and then the stub: the last host tried gives a server error, and both were
        // tried.
        assertEquals(ObraTixProxyApiException.CODE_SERVER_ERROR, code(refused, base));
        assertEquals(2, tried.size());
        // In the other order, the last host is refused and gives the no-network code.
        assertEquals(ObraTixProxyApiException.CODE_NO_NETWORK, code(base, refused));
        // A code thrown by a host ends the loop there, without trying the next host.
        assertEquals(510001, code(base + "/refuse", base));
        assertEquals(1, tried.size());
    }
}
