/*
 * Exercises QHttpRequest and QHttpClient against a JDK HttpServer on a free loopback port, created
 * before each test and stopped after it. The /echo handler records the method, body and headers it
 * received, then answers 201 with a charset, two Set-Cookie headers, X-Reply and the body "ok".
 * The /missing handler answers 404 with a body. The tests check what reaches the server, how the
 * reply fills QHttpResponse, and which arguments make newHttpRequest return null.
 */
package cn.com.evteria.basetool.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class QHttpClientTest {
    private HttpServer server;
    private String base;
    /**
     * Set on the server's handler thread before it sends its reply, so they hold the request by
     * the time execute returns.
     */
    private String seenMethod;
    private String seenBody;
    private com.sun.net.httpserver.Headers seenHeaders;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and backlog 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", (HttpExchange ex) -> {
            seenMethod = ex.getRequestMethod();
            seenBody = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            seenHeaders = ex.getRequestHeaders();
            byte[] out = "ok".getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().add("Content-Type", "text/plain; charset=utf-8");
            ex.getResponseHeaders().add("Set-Cookie", "a=1");
            ex.getResponseHeaders().add("Set-Cookie", "b=2");
            ex.getResponseHeaders().add("X-Reply", "yes");
            // The fixed length of 2 is sent as Content-Length, which getContentLength must report.
            ex.sendResponseHeaders(201, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.createContext("/missing", (HttpExchange ex) -> {
            byte[] out = "no such thing".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(404, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void postSendsBodyAndHeadersAndFillsResponse() throws Exception {
        QHttpRequest request = QHttpRequest.newHttpRequest(base + "/echo", QHttpRequest.RequestMethod.POST,
                "k=v".getBytes(StandardCharsets.UTF_8), null, false);
        request.addRequestHeader("X-One", "first");
        request.addRequestHeader("X-Two", "2");
        // Adding a header name a second time replaces its value, so the server sees only "later".
        request.addRequestHeader("X-One", "later");

        QHttpResponse response = QHttpClient.execute(request);

        assertEquals("POST", seenMethod);
        assertEquals("k=v", seenBody);
        assertEquals("application/x-www-form-urlencoded", seenHeaders.getFirst("Content-Type"));
        // The JDK server stores header names with the first letter upper case and the rest lower
        // case, so X-One is looked up as X-one.
        assertEquals(List.of("later"), seenHeaders.get("X-one"));
        assertEquals("2", seenHeaders.getFirst("X-two"));

        assertEquals(201, response.getResponseCode());
        // Taken from the charset parameter of "text/plain; charset=utf-8".
        assertEquals("utf-8", response.getCharset());
        assertEquals(2, response.getContentLength());
        assertArrayEquals(new String[] {"a=1", "b=2"}, response.getCookies());
        assertEquals(List.of("yes"), response.getHeaders().get("X-reply"));
        assertArrayEquals("ok".getBytes(StandardCharsets.UTF_8), response.getData());
    }

    @Test
    public void errorCodeGivesMessageAndErrorBody() throws Exception {
        QHttpResponse response = QHttpClient.execute(
                QHttpRequest.newHttpRequest(base + "/missing", QHttpRequest.RequestMethod.GET, null, null, false));
        assertEquals(404, response.getResponseCode());
        // This is the reason phrase the JDK server sends for 404; the error body still arrives
        // through getData.
        assertEquals("Not Found", response.getErrorMessage());
        assertEquals("no such thing", new String(response.getData(), StandardCharsets.UTF_8));
    }

    @Test
    public void rejectsNullUrlAndPostWithoutBody() {
        assertNull(QHttpRequest.newHttpRequest(null, QHttpRequest.RequestMethod.GET, null, null, false));
        // A POST with a null body gives null even when a content type is given.
        assertNull(QHttpRequest.newHttpRequest(base, QHttpRequest.RequestMethod.POST, null, "text/plain", false));
    }
}
