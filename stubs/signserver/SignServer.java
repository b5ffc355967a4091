// Stand-in for the app's own sign server, which ServerSignCredentialProvider asks for the sign of each
// speech recognition request: GET <url>&params=<text> with the header "Authorization: <token>" is answered
// {"sign": "<Base64 of HMAC-SHA1 of text, keyed with the secret key>"}; a wrong token gets 401.
// Run: java stubs/signserver/SignServer.java <port> <token> <secret key>
package signserver;

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SignServer {
    public static void main(String[] args) throws Exception {
        start(Integer.parseInt(args[0]), args[1], args[2]);
        System.out.println("sign server on http://127.0.0.1:" + args[0] + "/sign?app=1");
    }

    /** Listens on 127.0.0.1 at port (0: a free one) until stopped. */
    public static HttpServer start(int port, String token, String secretKey) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String params = "";
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                if (pair.startsWith("params=")) params = URLDecoder.decode(pair.substring(7), StandardCharsets.UTF_8);
            }
            if (token.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                byte[] body = ("{\"sign\":\"" + sign(params, secretKey) + "\"}").getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } else {
                exchange.sendResponseHeaders(401, -1);
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    private static String sign(String text, String secretKey) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
