package terminal;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Stand-in for the far ends of baselib's links (a TCP echo host and an HTTP host on 127.0.0.1),
 * and the reset of baselib's own singletons, which keep the terminal state (head opened, field on)
 * and the first Context across tests.
 */
public class Baselib {
    private static ServerSocket echo;
    private static HttpServer http;

    static {
        reset();
    }

    static void reset() {
        try {
            if (echo != null) {
                echo.close();
            }
        } catch (IOException e) {
            // already closed
        }
        echo = null;
        if (http != null) {
            http.stop(0);
        }
        http = null;
        ShadowPinPadExternalExtend.keys.clear();
        ShadowPinPadExternalExtend.screen.clear();
        Carriers.reset();
        set("card.MagCard", "magIsClose", true);
        set("card.Picc", "piccIsClose", true);
        String[][] singletons = {{"card.Card", "card"}, {"pinpad.PinPadInternal", "pedUtils"},
                {"comm.ChannelEthernet", "instance"}, {"comm.ChannelMobile", "instance"},
                {"comm.ChannelWifi", "instance"}, {"comm.ChannelModem", "instance"},
                {"comm.ChannelBluetooth", "instance"}, {"comm.CommModem", "instance"},
                {"scanner.Scanner", "scanner"}, {"scanner.ScannerManager", "instance"},
                {"scanner.ScannerA920", "instance"}};
        for (String[] s : singletons) {
            set(s[0], s[1], null);
        }
    }

    private static void set(String cls, String field, Object value) {
        try {
            Field f = Class.forName("com.pax.baselib." + cls).getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            // not in the build
        }
    }

    /** The port of a TCP host on 127.0.0.1 that sends back every byte it receives. */
    public static synchronized int echoHost() throws IOException {
        if (echo == null) {
            ServerSocket server = new ServerSocket(0, 8, InetAddress.getLoopbackAddress());
            echo = server;
            Thread t = new Thread(() -> {
                while (!server.isClosed()) {
                    try {
                        Socket s = server.accept();
                        new Thread(() -> pipe(s)).start();
                    } catch (IOException e) {
                        return;
                    }
                }
            });
            t.setDaemon(true);
            t.start();
        }
        return echo.getLocalPort();
    }

    private static void pipe(Socket s) {
        try (Socket c = s; InputStream in = c.getInputStream(); OutputStream out = c.getOutputStream()) {
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) {
                out.write(b, 0, n);
            }
        } catch (IOException e) {
            // the terminal hung up
        }
    }

    /**
     * The base URL of an HTTP host on 127.0.0.1: a POST to /echo answers 200 with the body it got;
     * any other path answers 404.
     */
    public static synchronized String httpHost() throws IOException {
        if (http == null) {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            http.createContext("/", ex -> {
                byte[] body = ex.getRequestBody().readAllBytes();
                boolean echoPath = ex.getRequestURI().getPath().equals("/echo");
                ex.sendResponseHeaders(echoPath ? 200 : 404, echoPath ? body.length : -1);
                ex.getResponseBody().write(echoPath ? body : new byte[0]);
                ex.close();
            });
            http.start();
        }
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }
}
