package terminal;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Stand-in for the barcode decoder's licence server, on this machine (127.0.0.1) at the port the
 * library asks it on: it refuses every activation and query. Its answer names the licence key
 * it was sent (read from the sealed request, see ShadowLicenseMgr) and carries no signature; it
 * is well-formed JSON, whatever the key holds.
 */
public class LicenseServer implements AutoCloseable {
    private final HttpServer server;
    /** The last request's path and the licence key read from it. */
    public volatile String lastPath;
    public volatile String lastLicense;

    public LicenseServer(int port) throws IOException {
        server = bind(port);
        server.createContext("/", exchange -> {
            lastPath = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            lastLicense = license((query == null ? "" : query) + "&" + body);
            String msg = "licence " + lastLicense + " is refused";
            String quoted = JSONObject.quote(msg);
            byte[] answer = ("{\"Code\":-1,\"code\":-1,\"Msg\":" + quoted + ",\"msg\":" + quoted + "}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    /** The port may be held a moment by another run of these tests: it is tried for 5 s. */
    private static HttpServer bind(int port) throws IOException {
        for (int tries = 0; ; tries++) {
            try {
                return HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            } catch (java.net.BindException e) {
                if (tries == 50) {
                    throw e;
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ie) {
                    throw e;
                }
            }
        }
    }

    /** The licence key in a request's form fields: the plain "license" or the sealed request's. */
    private static String license(String form) {
        for (String field : form.split("&")) {
            int eq = field.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = field.substring(0, eq);
            String value = URLDecoder.decode(field.substring(eq + 1), StandardCharsets.UTF_8);
            if (key.equals("license")) {
                return value;
            }
            if (key.equals("encryptedRequest") || key.equals("data")) {
                return new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
