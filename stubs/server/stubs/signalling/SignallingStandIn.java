// Stands in for the WebRTC signalling server (socket.io) that WebRTCClient reaches
// through nkzawa socket.io-client 0.6.0 with HTTP long-polling only: Engine.IO 3 and Socket.IO 1
// packets in binary payloads. Each socket gets its id in an "id" event, and a "message"
// event {to, type, payload} is relayed to socket "to" as {from, type, payload}.
// Loopback only; the sockets are kept in memory.
package stubs.signalling;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Serves {@code /socket.io/}: a GET without a session id opens a socket, a GET with one waits for
 * the packets queued for that socket, a POST brings the socket's packets (pings, events, close).
 */
public class SignallingStandIn {

    /** How often the client pings, and how long a GET waits for packets before a noop. */
    private static final int PING_INTERVAL = 25000;

    private final HttpServer server;
    /** Packets waiting for each open socket's next GET, by socket id. */
    private final Map<String, BlockingQueue<String>> sockets = new ConcurrentHashMap<>();

    public SignallingStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/socket.io/", this::handle);
        // a GET waits while the same client POSTs, so requests need threads of their own
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "signalling-stand-in");
            t.setDaemon(true);
            return t;
        }));
    }

    public SignallingStandIn start() {
        server.start();
        return this;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String sid = null;
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("sid=")) {
                sid = pair.substring(4);
            }
        }
        byte[] reply;
        if (sid == null) {
            sid = UUID.randomUUID().toString().replace("-", "");
            BlockingQueue<String> queue = new LinkedBlockingQueue<>();
            // Socket.IO connect on the default namespace, then the socket's id
            queue.add("40");
            queue.add("42" + event("id", new JsonPrimitive(sid)));
            // The socket lasts until the client closes or disconnects it; an Engine.IO server
            // drops a socket that misses pings for longer than pingTimeout.
            sockets.put(sid, queue);
            // An empty upgrades list keeps the client on long-polling, where a Socket.IO server
            // would offer websocket.
            reply = payload(List.of("0{\"sid\":\"" + sid + "\",\"upgrades\":[],\"pingInterval\":" + PING_INTERVAL
                    + ",\"pingTimeout\":60000}"));
        } else if (!sockets.containsKey(sid)) {
            // Engine.IO answers an unknown sid with 400 and a JSON body holding code 1 and this
            // message, not with plain text.
            send(exchange, 400, "text/plain", "Session ID unknown".getBytes(StandardCharsets.UTF_8));
            return;
        } else if ("POST".equals(exchange.getRequestMethod())) {
            for (String packet : decode(exchange.getRequestBody().readAllBytes())) {
                receive(sid, packet);
            }
            send(exchange, 200, "text/html", "ok".getBytes(StandardCharsets.UTF_8));
            return;
        } else {
            reply = payload(waitForPackets(sockets.get(sid)));
        }
        send(exchange, 200, "application/octet-stream", reply);
    }

    /** One packet from a socket: a ping is answered, a close or disconnect drops the socket. */
    private void receive(String sid, String packet) {
        if (packet.startsWith("2")) {
            queue(sid, "3" + packet.substring(1));
        } else if (packet.equals("1") || packet.startsWith("41")) {
            BlockingQueue<String> queue = sockets.remove(sid);
            if (queue != null) {
                queue.add("1");
            }
        } else if (packet.startsWith("42")) {
            JsonArray event = JsonParser.parseString(packet.substring(2)).getAsJsonArray();
            if ("message".equals(event.get(0).getAsString())) {
                JsonObject message = event.get(1).getAsJsonObject();
                JsonElement to = message.remove("to");
                message.addProperty("from", sid);
                if (to != null && to.isJsonPrimitive()) {
                    queue(to.getAsString(), "42" + event("message", message));
                }
            }
        }
    }

    private void queue(String sid, String packet) {
        BlockingQueue<String> queue = sockets.get(sid);
        if (queue != null) {
            queue.add(packet);
        }
    }

    /** The packets queued for a socket, waiting up to a ping interval for the first; else a noop. */
    private static List<String> waitForPackets(BlockingQueue<String> queue) {
        List<String> packets = new ArrayList<>();
        try {
            String first = queue.poll(PING_INTERVAL, TimeUnit.MILLISECONDS);
            packets.add(first == null ? "6" : first);
            queue.drainTo(packets);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            packets.add("6");
        }
        return packets;
    }

    private static String event(String name, JsonElement data) {
        JsonArray event = new JsonArray();
        event.add(name);
        event.add(data);
        return event.toString();
    }

    /** Binary payload: per packet a 0 (string packet), its UTF-8 length in decimal digits, 255, the packet. */
    private static byte[] payload(List<String> packets) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (String packet : packets) {
            byte[] bytes = packet.getBytes(StandardCharsets.UTF_8);
            out.write(0);
            for (char digit : String.valueOf(bytes.length).toCharArray()) {
                out.write(digit - '0');
            }
            out.write(255);
            out.write(bytes, 0, bytes.length);
        }
        return out.toByteArray();
    }

    private static List<String> decode(byte[] body) {
        List<String> packets = new ArrayList<>();
        int i = 0;
        while (i < body.length) {
            int length = 0;
            for (i++; (body[i] & 0xff) != 255; i++) {
                length = length * 10 + body[i];
            }
            packets.add(new String(body, i + 1, length, StandardCharsets.UTF_8));
            i += 1 + length;
        }
        return packets;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
