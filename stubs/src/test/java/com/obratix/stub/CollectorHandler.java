/* PLACEHOLDER: replaced by the area that owns this handler. */
package com.obratix.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

public class CollectorHandler implements HttpHandler {

    @Override
    public void handle(HttpExchange ex) throws IOException {
        StubServer.send(ex, 404, "{}");
    }
}
