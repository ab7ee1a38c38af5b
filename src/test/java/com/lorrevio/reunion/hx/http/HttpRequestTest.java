/*
 * Checks two edges of the HTTP layer on the loopback address: how HttpUtils.getRedirectUrl
 * resolves a relative Location header, and how HttpRequest reports a response body that ends
 * partway. A JDK HttpServer answers the redirect paths with 302, and a raw ServerSocket writes a
 * truncated chunked response by hand. get() sends a GET through HttpRequest.Builder and waits with
 * idleUntil, since the callback arrives after the request's background work.
 */
package com.lorrevio.reunion.hx.http;

import static com.lorrevio.reunion.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetAddress;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The request stack that ApiClient and EventTracker send through, against a server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {
    private HttpServer server;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() throws IOException {
        // Port 0 picks a free port, and a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // "new" is relative to /shop/old and must resolve to /shop/new.
        server.createContext("/shop/old", exchange -> redirect(exchange, "new"));
        // "/shop/new" is an absolute path, so it replaces all of /root/old.
        server.createContext("/root/old", exchange -> redirect(exchange, "/shop/new"));
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static void redirect(HttpExchange exchange, String location) throws IOException {
        exchange.getResponseHeaders().set("Location", location);
        // A length of -1 sends the 302 with no body.
        exchange.sendResponseHeaders(302, -1);
        exchange.close();
    }

    private String get(String url) {
        calls.clear();
        // parse returns the body unchanged, so a success is recorded as "success " followed by the
        // raw text.
        new HttpRequest.Builder(HttpMethod.GET, url).setCallback(new ResponseHandler<String>() {
            public void onFailure(int code, String msg) { calls.add("failure " + code); }
            public void onSuccess(String result) { calls.add("success " + result); }
            public String parse(String result) { return result; }
        }).execute();
        idleUntil(() -> !calls.isEmpty());
        return calls.get(0);
    }

    /** The connection follows a redirect on its own within a protocol; one that it hands back is resolved here. */
    private String locationOf(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // With following turned off, the 302 and its Location header reach the caller instead of
        // being followed here.
        connection.setInstanceFollowRedirects(false);
        try {
            assertEquals(302, connection.getResponseCode());
            return HttpUtils.getRedirectUrl(connection, url);
        } finally {
            connection.disconnect();
        }
    }

    @Test
    public void aRelativeRedirectStaysOnTheServersPortAndFolder() throws IOException {
        // The expected URLs keep the server's host and port; only the path comes from the Location
        // header.
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        assertEquals(base + "/shop/new", locationOf(base + "/shop/old"));
        assertEquals(base + "/shop/new", locationOf(base + "/root/old"));
    }

    @Test
    public void aBodyCutOffMidwayIsAFailure() throws Exception {
        // One loopback connection is enough for the single request.
        try (ServerSocket cut = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Thread answer = new Thread(() -> {
                try (Socket s = cut.accept()) {
                    // Reads the request once before answering, so the client has finished sending
                    // when the reply starts.
                    s.getInputStream().read(new byte[4096]);
                    // The response declares chunked encoding and sends one chunk of 9 bytes,
                    // exactly the length of {"code":0. It never sends the terminating zero-size
                    // chunk, and the socket closes, so the body ends mid-stream.
                    s.getOutputStream().write(("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n9\r\n{\"code\":0\r\n")
                            .getBytes(StandardCharsets.UTF_8));
                } catch (IOException e) {
                    throw new AssertionError(e);
                }
            });
            answer.start();
            // The cut-off body is reported as a failure with code 0 rather than parsed.
            assertEquals("failure 0", get("http://127.0.0.1:" + cut.getLocalPort() + "/api"));
            // Waits for the answering thread, so its socket is closed before the server socket is.
            answer.join();
        }
    }
}
