// STAND-IN (stubs/): the city lookup's server, which can't be reached here; see README.
package com.cityserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * STAND-IN for the city lookup's server, which can't be reached here: a small HTTP server on this
 * machine (the manifest's ZY_CITY_URL points at it) answering GET /zone with the caller's region.
 * Its table (cities.properties, beside this file) maps an address to "country,province,city"; an
 * address that is not listed gets a non-zero code.
 */
public final class CityServer {

    public static final int PORT = 18766;
    private static final int NOT_FOUND = 404;

    private static HttpServer server;

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        Properties table = new Properties();
        try (InputStream in = CityServer.class.getResourceAsStream("cities.properties")) {
            table.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IOException("cities.properties unreadable", e);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/zone", exchange -> answer(exchange, table));
        server.start();
    }

    private static void answer(HttpExchange exchange, Properties table) throws IOException {
        String address = exchange.getRemoteAddress().getAddress().getHostAddress();
        String region = table.getProperty(address);
        JSONObject body = new JSONObject();
        try {
            if (region == null) {
                body.put("code", NOT_FOUND).put("message", "no region for " + address);
            } else {
                String[] parts = region.split(",");
                body.put("code", 0).put("data", new JSONObject()
                        .put("country", parts[0]).put("province", parts[1]).put("city", parts[2]));
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
