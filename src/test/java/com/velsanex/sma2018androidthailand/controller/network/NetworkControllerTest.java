/*
 * Checks that a 200 reply that is not JSON is reported as a failure. A JDK HttpServer on a free
 * local port answers every path with HTML, the app's base URL is pointed at it, and one sign board
 * list request is made. The test then waits until onFail fires and expects GSON_ERROR.
 */
package com.velsanex.sma2018androidthailand.controller.network;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;
import com.velsanex.sma2018androidthailand.AppTestBase;

import org.junit.Test;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** The transport every job rests on: replies that can't be read end in onFail. */
public class NetworkControllerTest extends AppTestBase {

    @Test
    public void aPageThatIsNotJsonAnsweredWith200EndsInGsonError() throws Exception {
        // A network's sign-in page answers every address with 200 and HTML.
        HttpServer portal = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The context "/" matches every request path, so any endpoint the controller calls gets
        // the HTML page.
        portal.createContext("/", x -> {
            byte[] page = "<html>Sign in to this Wi-Fi</html>".getBytes(StandardCharsets.UTF_8);
            // The length is known in advance, so the reply is sent with a fixed Content-Length.
            x.sendResponseHeaders(200, page.length);
            x.getResponseBody().write(page);
            // Closing the exchange ends the reply so the client's read finishes.
            x.close();
        });
        portal.start();
        NetworkController.getInstance().NEW_BASE_URL = "http://127.0.0.1:" + portal.getAddress().getPort();
        // A one-element array lets the anonymous callback store the result where the test method
        // can read it.
        NetworkController.NetworkError[] got = new NetworkController.NetworkError[1];
        NetworkController.getInstance().requestSignBoardListNew(new NetworkCallback() {
            public void onSuccess(String fullResult, Object contentResponse) { }
            public void onFail(NetworkController.NetworkError error, Throwable throwable) { got[0] = error; }
        });
        // Pumps the main looper until the callback has stored an error.
        waitUntil("reply", () -> got[0] != null);
        // stop(0) shuts the server down without waiting for open exchanges.
        portal.stop(0);
        assertEquals(NetworkController.NetworkError.GSON_ERROR, got[0]);
    }
}
