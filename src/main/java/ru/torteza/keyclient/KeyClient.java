/*
 * Client that asks a key server over HTTP or HTTPS for point connection details. sendPointKey
 * posts the login, password, request and an optional hardware code as a UTF-8 form, then reads the
 * numeric Result-Code response header. A nonzero code comes back as an error-only PointKeyResult,
 * while zero means the body holds four lines that are checked and parsed into the result. One
 * HttpClient is built in the constructor and reused for every call, and every I/O or format
 * failure surfaces as KeyClientException.
 */
package ru.torteza.keyclient;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.util.LinkedList;
import java.util.List;

import javax.net.ssl.SSLContext;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.HttpClientConnectionManager;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.ssl.SSLContexts;
import org.apache.http.util.EntityUtils;

public class KeyClient {

    private String url;

    /**
     * Optional; when it is null, the hwcode form field is left out of the request.
     */
    private Long configurationId;

    private String path;

    /**
     * Created once by the constructor and shared by all calls; its connection manager holds a
     * single connection, so calls should not overlap.
     */
    private CloseableHttpClient client; 

    public KeyClient(String url, Long configurationId) throws KeyClientException {
        if (url == null || url.isEmpty()) {
            throw new IllegalArgumentException("Url not specified");
        }
        this.url = url;
        this.configurationId = configurationId;
        client = createClient(null);
    }

    /**
     * Returns a result only for an HTTP 200 response with a digit-only Result-Code; any other
     * status, a missing or malformed header, or a bad body throws KeyClientException. Login and
     * password must be non-empty, otherwise IllegalArgumentException is thrown before any network
     * traffic.
     */
    public PointKeyResult sendPointKey(String login, String password, String request) throws KeyClientException {
        if (login == null || login.isEmpty()) {
            throw new IllegalArgumentException("Wrong login");
        }

        if (password == null || password.length() == 0) {
            throw new IllegalArgumentException("Wrong password");
        }

        List<NameValuePair> nvps = new LinkedList<>();
        nvps.add(new BasicNameValuePair("type", "point"));
        nvps.add(new BasicNameValuePair("login", login));
        nvps.add(new BasicNameValuePair("password", password));
        nvps.add(new BasicNameValuePair("request", request));
        if (configurationId != null) {
            nvps.add(new BasicNameValuePair("hwcode", configurationId.toString()));
        }

        try {
            System.out.println("POst to " + url);
            HttpPost post = new HttpPost(url);
            post.setEntity(new UrlEncodedFormEntity(nvps, "utf-8"));
            HttpResponse response = client.execute(post);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                Header header = response.getFirstHeader("Result-Code");
                if (header != null) {
                    String value = header.getValue();
                    // The pattern allows only ASCII digits, so values such as -1, +0 or a
                    // space-padded 0 are rejected rather than parsed.
                    if (value != null && value.matches("^\\d+$")) {
                        int result = Integer.parseInt(value);
                        if (result != 0) {
                            // Draining the body releases the connection back to the manager before
                            // returning, which the single-connection manager needs for the next
                            // request.
                            EntityUtils.consume(response.getEntity());
                            return new PointKeyResult(result);
                        } else {
                            String body = EntityUtils.toString(response.getEntity());
                            if (body == null || body.isEmpty()) {
                                throw new IOException("No response body");
                            } else {
                                // Body lines: server address, http port, https port, public server key
                                String[] fields = body.split("\n");
                                if (fields.length != 4) {
                                    throw new IOException("Invalid response format: " + body);
                                }
                                if (fields[0].isEmpty()) {
                                    throw new IOException("Wrong format of the field 'server address'");
                                }
                                if (!fields[1].matches("^\\d+$")) {
                                    throw new IOException("Wrong format of the field 'http port'");
                                }
                                if (!fields[2].matches("^\\d+$")) {
                                    throw new IOException("Wrong format of the field 'https port'");
                                }
                                if (fields[3].isEmpty()) {
                                    throw new IOException("Wrong format of the field 'public server key'");
                                }
                                return new PointKeyResult(result, fields[0], Integer.parseInt(fields[1]), Integer.parseInt(fields[2]), fields[3]);
                            }
                        }
                    } else {
                        throw new KeyClientException("The format of the result value is invalid: " + value);
                    }
                } else {
                    throw new KeyClientException("Not found header named Result-Code");
                }
            } else {
                // The body is drained here for the same connection-release reason, and the status
                // line, for example HTTP/1.1 500 Internal Server Error, becomes the exception
                // message.
                EntityUtils.consume(response.getEntity());
                throw new KeyClientException(response.getStatusLine().toString());
            }
        } catch (IOException ex) {
            // The IOExceptions thrown above for body-format errors also end up here, so callers
            // only ever see KeyClientException.
            throw new KeyClientException(ex);
        }
    }

    /**
     * Builds a client whose http and https schemes go through a single-connection manager; cp is
     * optional and, when given, becomes the default credentials provider.
     */
    private CloseableHttpClient createClient(CredentialsProvider cp) throws KeyClientException {
        try {
            SSLContext sslcontext = buildSSLContext();
            SSLConnectionSocketFactory sslsf = new SSLConnectionSocketFactory(sslcontext);
            Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory>create()
                    .register("http", new PlainConnectionSocketFactory())
                    .register("https", sslsf)
                    .build();
            HttpClientConnectionManager cm = new BasicHttpClientConnectionManager(registry);
            // Both timeouts are in milliseconds, so connecting and each socket read may wait up to
            // 30 seconds.
            RequestConfig config = RequestConfig
                    .custom()
                    .setSocketTimeout(30000)
                    .setConnectTimeout(30000)
                    .build();

            // The retry handler allows up to five retries of failed I/O, with retry of
            // already-sent requests turned off.
            HttpClientBuilder hcb = HttpClients
                    .custom()
                    .setSSLSocketFactory(sslsf)
                    .setConnectionManager(cm)
                    .setRetryHandler(new DefaultHttpRequestRetryHandler(5, false))
                    .setDefaultRequestConfig(config)
                    .setUserAgent("Soft-logic key client/2.0.0");
            if (cp != null) {
                hcb.setDefaultCredentialsProvider(cp);
            }
            return hcb.build();
        } catch (KeyManagementException | KeyStoreException | NoSuchAlgorithmException | UnrecoverableKeyException ex) {
            throw new KeyClientException("Erron on create HttpClient", ex);
        }
    }

    /**
     * No key or trust material is loaded, so the context falls back to the JVM's default trust
     * managers; only the random source is set explicitly.
     */
    private SSLContext buildSSLContext() throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {

        return SSLContexts.custom()
                .setSecureRandom(new SecureRandom())
                .build();
    }

}
