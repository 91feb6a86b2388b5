// Stand-in for the key server, which can't be had here: answers KeyClient.sendPointKey with a Result-Code.
// Start: java stubs/KeyServer.java PORT HTTPS_PORT LOGIN PASSWORD

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;

public class KeyServer {

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        String httpsPort = args[1];
        String login = args[2];
        String password = args[3];
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        String serverKey = Base64.getEncoder().encodeToString(generator.genKeyPair().getPublic().getEncoded());

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            Map<String, String> form = new HashMap<>();
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
            int code = 0;
            if (!login.equals(form.get("login")) || !password.equals(form.get("password"))) {
                code = 1;
            } else if (!isPublicKey(form.get("request"))) {
                code = 2;
            }
            byte[] body = new byte[0];
            if (code == 0) {
                body = (exchange.getLocalAddress().getAddress().getHostAddress() + "\n" + port + "\n"
                        + httpsPort + "\n" + serverKey + "\n").getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().add("Result-Code", String.valueOf(code));
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            System.out.println("login=" + form.get("login") + " hwcode=" + form.get("hwcode") + " code=" + code);
        });
        server.start();
        System.out.println("Key server on 127.0.0.1:" + port);
    }

    private static boolean isPublicKey(String request) {
        try {
            KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getMimeDecoder().decode(request)));
            return true;
        } catch (Exception ex) {
            return false;
        }
    }
}
