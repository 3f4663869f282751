// Stand-in for FCM's send endpoint: java stubs/FcmServer.java <port> (0 picks one). Prints and keeps each message
// and answers as FCM does; a body with no "to" gets 400.

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FcmServer {

    static final Pattern TO = Pattern.compile("\"to\"\\s*:\\s*\"([^\"]*)\"");
    static final Pattern DATA = Pattern.compile("\"data\"\\s*:\\s*(\\{[^}]*\\})");
    static final List<String> messages = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Matcher to = TO.matcher(body);
            Matcher data = DATA.matcher(body);
            String reply;
            int code;
            if (!to.find()) {
                code = 400;
                reply = "{\"error\":\"MissingRegistration\"}";
            } else {
                // The Authorization value is only recorded and never checked, whereas FCM rejects
                // an invalid server key with 401.
                String message = "to " + to.group(1) + " data " + (data.find() ? data.group(1) : "{}")
                        + " Authorization " + exchange.getRequestHeaders().getFirst("Authorization");
                synchronized (messages) {
                    messages.add(message);
                }
                System.out.println(message);
                code = 200;
                // Every token is reported as delivered with success 1, whereas FCM marks an
                // unknown token as a failure.
                reply = "{\"multicast_id\":" + (System.nanoTime() & Long.MAX_VALUE) + ",\"success\":1,\"failure\":0,"
                        + "\"canonical_ids\":0,\"results\":[{\"message_id\":\"0:" + UUID.randomUUID() + "\"}]}";
            }
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(code, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        System.out.println("FCM stand-in listening on port " + server.getAddress().getPort());
    }
}
