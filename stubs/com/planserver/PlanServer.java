// STAND-IN (stubs/): the ad plan server, which can't be had here; see README.
package com.planserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * STAND-IN for the ad plan server, which can't be had here: a small HTTP server on this machine
 * (the manifest's ZY_DOMAIN points at it) answering GET /patch_cp_ovm/?p=&lt;package&gt; with that
 * package's plans from plans.json beside this file, and 404 for an unknown package.
 */
public final class PlanServer {

    public static final int PORT = 18765;

    private static HttpServer server;

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        JSONObject plans;
        try (InputStream in = PlanServer.class.getResourceAsStream("plans.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            plans = new JSONObject(out.toString(StandardCharsets.UTF_8.name()));
        } catch (Exception e) {
            throw new IOException("plans.json unreadable", e);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/patch_cp_ovm/", exchange -> answer(exchange, plans));
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void answer(HttpExchange exchange, JSONObject plans) throws IOException {
        JSONObject body = null;
        String query = exchange.getRequestURI().getRawQuery();
        if ("GET".equals(exchange.getRequestMethod()) && query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("p=")) {
                    body = plans.optJSONObject(URLDecoder.decode(pair.substring(2), StandardCharsets.UTF_8.name()));
                }
            }
        }
        byte[] bytes = (body == null ? "unknown package" : body.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
