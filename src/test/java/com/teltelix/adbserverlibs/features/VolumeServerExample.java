/*
 * Starts a long-running volume server for trying the routes by hand, with the same context setup
 * and route registration as VolumeApiTest but on a fixed port.
 */
package com.teltelix.adbserverlibs.features;

import com.koushikdutta.async.http.server.AsyncHttpServer;
import com.teltelix.adbserverlibs.utils.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The caller's part, under Robolectric in place of the device: serves the volume routes on the
 * port given by -Dport (8080 by default) until the process is stopped. The plain test run skips it.
 */
@RunWith(RobolectricTestRunner.class)
public class VolumeServerExample {

    @Test
    public void serve() throws InterruptedException {
        // A -Dport value that isn't a whole number makes parseInt throw NumberFormatException
        // before anything is served.
        int port = Integer.parseInt(System.getProperty("port", "8080"));
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        AsyncHttpServer server = new AsyncHttpServer();
        VolumeApi.registerRoutes(server);
        server.listen(port);
        System.out.println("Volume routes served at http://127.0.0.1:" + port + "/api/volume/");
        // The thread joins itself, which blocks forever; this keeps the listening server alive
        // until the thread is interrupted or the process is stopped.
        Thread.currentThread().join();
    }
}
