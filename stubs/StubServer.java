/*
 * Stand-in for the API server and the Wi-Fi assistant device, which can't be had here: a small
 * HTTP server on 127.0.0.1 with only the calls that requests/ApiRequestInterface and
 * requests/AssistantRequestInterface make. It scans no radio: it lists the networks it is given.
 *
 *   java stubs/StubServer.java <port> <ssid>=<level>...
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    private static final Pattern SSID = Pattern.compile("\"ssid\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");

    private final HttpServer server;
    /** The SSID of the last configuration sent, as JSON string content; null before any. */
    private volatile String ssid;

    public StubServer(int port, String... networks) throws IOException {
        StringJoiner list = new StringJoiner(",", "{\"networks\":[", "]}");
        for (String network : networks) {
            int at = network.lastIndexOf('=');
            list.add("{\"ssid\":\"" + network.substring(0, at).replace("\\", "\\\\").replace("\"", "\\\"")
                    + "\",\"level\":" + Integer.parseInt(network.substring(at + 1)) + "}");
        }
        String scan = list.toString();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/status", exchange -> answer(exchange, 200, generic("ok", "API reachable")));
        server.createContext("/wifiscan/", exchange -> answer(exchange, 200, scan));
        server.createContext("/setwifi/", this::setWifi);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String ssid() {
        return ssid;
    }

    public void stop() {
        server.stop(0);
    }

    private void setWifi(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            answer(exchange, 200, ssid == null ? generic("not connected", "") : generic("connected", ssid));
            return;
        }
        Matcher sent = SSID.matcher(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        if (!sent.find()) {
            answer(exchange, 400, generic("error", "no ssid"));
            return;
        }
        // Only the SSID is kept and the password in the body is ignored, so the stub answers
        // "connected" to any SSID from the last POST (with its JSON escapes as sent), while the
        // assistant device it imitates needs both to join a Wi-Fi network.
        ssid = sent.group(1);
        answer(exchange, 200, generic("ok", "configuration applied"));
    }

    private static String generic(String status, String message) {
        return "{\"status\":\"" + status + "\",\"message\":\"" + message + "\"}";
    }

    private static void answer(HttpExchange exchange, int code, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        StubServer stub = new StubServer(Integer.parseInt(args[0]), Arrays.copyOfRange(args, 1, args.length));
        System.out.println("Stand-in at http://127.0.0.1:" + stub.port() + "/");
    }
}
