/*
 * Wraps a RequestHandler in the server's callback type and registers it on one path for GET or
 * POST, so route code only needs to implement the single handle method. Both register methods go
 * through toCallback, and each call adds one route to the server that is passed in.
 */
package com.teltelix.adbserverlibs.features;

import com.koushikdutta.async.http.server.AsyncHttpServer;
import com.koushikdutta.async.http.server.AsyncHttpServerRequest;
import com.koushikdutta.async.http.server.AsyncHttpServerResponse;
import com.koushikdutta.async.http.server.HttpServerRequestCallback;

/**
 * Registers route handlers on an AsyncHttpServer for one HTTP method and path.
 */
public abstract class CommonApi {

    public interface RequestHandler {
        void handle(AsyncHttpServerRequest request, AsyncHttpServerResponse response);
    }

    public static void registerGetRoute(AsyncHttpServer server, String path, RequestHandler handler) {
        server.get(path, toCallback(handler));
    }

    public static void registerPostRoute(AsyncHttpServer server, String path, RequestHandler handler) {
        server.post(path, toCallback(handler));
    }

    /**
     * The anonymous callback captures handler and passes the request and response straight
     * through, with nothing done before or after the call.
     */
    private static HttpServerRequestCallback toCallback(final RequestHandler handler) {
        return new HttpServerRequestCallback() {
            @Override
            public void onRequest(AsyncHttpServerRequest request, AsyncHttpServerResponse response) {
                handler.handle(request, response);
            }
        };
    }
}
