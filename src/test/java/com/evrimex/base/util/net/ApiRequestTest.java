/*
 * Checks the POST path of ApiRequest against a real HTTP server, which is started on the loopback
 * interface before each test and stopped after it. The listener turns each callback into a string
 * on a blocking queue. Each test polls that queue for up to ten seconds, so a callback arriving on
 * another thread is still seen, and a callback that never comes fails the assertion with null
 * instead of hanging.
 */
package com.evrimex.base.util.net;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {

    private HttpServer server;
    private String base;
    private final BlockingQueue<String> heard = new LinkedBlockingQueue<>();

    private final IApiListener listener = new IApiListener() {
        @Override
        public void onSuccess(String data) {
            heard.add("success: " + data);
        }

        @Override
        public void onFailed(int code, String msg) {
            // Only the code is recorded, so the failure message is never checked.
            heard.add("failed: " + code);
        }
    };

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when building base; a
        // backlog of 0 uses the default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // answers with the method and the body it received; /missing answers 404
        server.createContext("/echo", exchange -> {
            byte[] body = (exchange.getRequestMethod() + " " + new String(exchange.getRequestBody().readAllBytes(),
                    StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            // HttpServer matches contexts by path prefix, so /echo/missing is also served by this
            // handler and gets the 404.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().endsWith("missing") ? 404 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://localhost:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void postSendsEncodedParamsInTheBodyAndAnswers() throws Exception {
        new ApiRequest.Builder("echo").addBaseURL(base).addParam("p", "a b&c").build().executePost(listener);
        // The expected body shows form encoding: the space becomes + and the & becomes %26, so "a
        // b&c" arrives as a+b%26c.
        assertEquals("success: POST p=a+b%26c", heard.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void postWithANon200StatusFailsWithItsCode() throws Exception {
        // The server answers 404 here, and the listener receives that status as the failure code.
        new ApiRequest.Builder("echo/missing").addBaseURL(base).addParam("p", "x").build().executePost(listener);
        assertEquals("failed: 404", heard.poll(10, TimeUnit.SECONDS));
    }
}
