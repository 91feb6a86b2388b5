/*
 * Runs KeyClient against a local HttpServer whose reply each test sets through the shared status,
 * resultCode and body fields. The handler stores the request it received in form for the test to
 * check. send must set those fields before the request goes out, because the handler reads them
 * when the request arrives.
 */
package ru.torteza.keyclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class KeyClientTest {

    private HttpServer server;

    private String url;

    private int status;

    private String resultCode;

    private String body;

    private String form;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, which is read back below to build url, so no
        // fixed port can collide.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream received = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            byte[] buffer = new byte[1024];
            // Reads until read returns -1 (or 0), so form holds the whole URL-encoded request.
            for (int n; (n = in.read(buffer)) > 0; ) {
                received.write(buffer, 0, n);
            }
            form = new String(received.toByteArray(), StandardCharsets.UTF_8);
            // A null resultCode leaves the header out entirely, which is how the missing-header
            // case below is produced.
            if (resultCode != null) {
                exchange.getResponseHeaders().add("Result-Code", resultCode);
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // HttpServer takes -1 to mean no response body, so an empty body string sends no
            // content.
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * The client is always built with hwcode 7 and the credentials user/secret, which the form
     * assertions rely on.
     */
    private PointKeyResult send(int status, String resultCode, String body) throws KeyClientException {
        this.status = status;
        this.resultCode = resultCode;
        this.body = body;
        return new KeyClient(url, 7L).sendPointKey("user", "secret", "KEY");
    }

    @Test
    public void successGivesServerFields() throws Exception {
        PointKeyResult result = send(200, "0", "127.0.0.1\n8085\n8443\nSERVERKEY\n");
        // The form carries the fixed type=point, then the login and password, the key as request,
        // and the constructor's 7 as hwcode.
        assertEquals("type=point&login=user&password=secret&request=KEY&hwcode=7", form);
        assertEquals(0, result.getError());
        assertEquals("127.0.0.1", result.getServerAddress());
        assertEquals(8085, result.getHttpPort());
        assertEquals(8443, result.getHttpsPort());
        assertEquals("SERVERKEY", result.getOpenServerKey());
    }

    @Test
    public void nonzeroResultCodeGivesError() throws Exception {
        KeyClient client = new KeyClient(url, 7L);
        status = 200;
        resultCode = "1";
        body = "Wrong login or password";
        assertEquals(1, client.sendPointKey("user", "secret", "KEY").getError());
        // The second identical call shows that one client instance keeps working after an error
        // reply.
        assertEquals(1, client.sendPointKey("user", "secret", "KEY").getError());
    }

    @Test
    public void badAnswersRaiseKeyClientException() {
        // Each row is status, Result-Code and body: a 500 status, a missing header, a non-numeric
        // code, three body lines instead of four, and a non-numeric HTTP port.
        String[][] answers = {
            {"500", "0", "127.0.0.1\n8085\n8443\nSERVERKEY\n"},
            {"200", null, "127.0.0.1\n8085\n8443\nSERVERKEY\n"},
            {"200", "x", ""},
            {"200", "0", "127.0.0.1\n8085\nSERVERKEY\n"},
            {"200", "0", "127.0.0.1\nhttp\n8443\nSERVERKEY\n"},
        };
        for (String[] answer : answers) {
            try {
                send(Integer.parseInt(answer[0]), answer[1], answer[2]);
                // The AssertionError from fail is not caught below, so any accepted row fails the
                // test.
                fail("No exception for " + Arrays.toString(answer));
            } catch (KeyClientException expected) {
            }
        }
    }

    @Test(expected = IllegalArgumentException.class)
    public void emptyLoginIsRejected() throws Exception {
        new KeyClient(url, 7L).sendPointKey("", "secret", "KEY");
    }
}
