/*
 * Builds a URL by splitting off the fragment, appending each encoded pair, and re-attaching the
 * fragment at the end.
 */
package com.calvalio.webcontainer.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class WebContainerUtil {

    /**
     * Appends the params as URL-encoded k=v pairs, after '?' or '&', before any #fragment.
     */
    public static String urlAddParams(String url, Map<?, ?> params) {
        // For "a?x=1#top" with {y:2} the result is "a?x=1&y=2#top"; with an empty map the URL
        // comes back unchanged.
        String fragment = "";
        int hash = url.indexOf('#');
        if (hash >= 0) {
            fragment = url.substring(hash);
            url = url.substring(0, hash);
        }
        StringBuilder sb = new StringBuilder(url);
        // A URL ending in '?' still gets '&' first, giving "a?&k=v".
        char separator = url.contains("?") ? '&' : '?';
        for (Map.Entry<?, ?> entry : params.entrySet()) {
            // Null keys or values are written as the text "null" through String.valueOf.
            sb.append(separator)
                    .append(encode(String.valueOf(entry.getKey())))
                    .append('=')
                    .append(encode(String.valueOf(entry.getValue())));
            separator = '&';
        }
        return sb.append(fragment).toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported on Java, so this raw fallback is not expected to run.
            return s;
        }
    }
}
