package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the driver backend (the HTTP API under GlobalConfig's foody base URL and the
 * WebSocket push channel at api/comet), which can't be had. One small HTTP/1.1 server on
 * loopback that answers each request from the request itself and from the state it keeps
 * ({@link #state}); nothing is canned. Parts add the endpoints their jobs call with
 * {@link #route}. Start it with {@code new DriverServer().start()} (tests, the start example),
 * or from a shell with {@code java -cp target/classes:<gson> backend.DriverServer [port]}; a push
 * of a given type is sent with {@code curl -d '<body json>' 'http://127.0.0.1:<port>/stub/push?type=<type>'}.
 */
public class DriverServer implements AutoCloseable {

    /** One parsed request. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();
        public byte[] body = new byte[0];

        Request(String method, String target) {
            this.method = method;
            int q = target.indexOf('?');
            this.path = q < 0 ? target : target.substring(0, q);
            if (q >= 0) {
                for (String pair : target.substring(q + 1).split("&")) {
                    if (pair.isEmpty()) continue;
                    int eq = pair.indexOf('=');
                    String k = eq < 0 ? pair : pair.substring(0, eq);
                    String v = eq < 0 ? "" : pair.substring(eq + 1);
                    query.put(decode(k), decode(v));
                }
            }
        }

        public String header(String name) {
            return headers.get(name.toLowerCase(Locale.ROOT));
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The body as a JSON object, or an empty object when it is no JSON object. */
        public JsonObject json() {
            try {
                JsonElement e = JsonParser.parseString(bodyText());
                return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            } catch (RuntimeException e) {
                return new JsonObject();
            }
        }

        /** Form fields of an application/x-www-form-urlencoded body. */
        public Map<String, String> form() {
            Map<String, String> out = new LinkedHashMap<>();
            for (String pair : bodyText().split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                out.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
            return out;
        }
    }

    /** One response. */
    public static final class Response {
        public int code = 200;
        public String reason = "OK";
        public final Map<String, String> headers = new LinkedHashMap<>();
        public byte[] body = new byte[0];

        public static Response json(int code, String json) {
            Response r = new Response();
            r.code = code;
            r.reason = code == 200 ? "OK" : "Status";
            r.headers.put("Content-Type", "application/json; charset=utf-8");
            r.body = json.getBytes(StandardCharsets.UTF_8);
            return r;
        }

        public static Response bytes(byte[] data, String type) {
            Response r = new Response();
            r.headers.put("Content-Type", type);
            r.body = data;
            return r;
        }
    }

    public interface Handler {
        Response handle(Request request, DriverServer server) throws Exception;
    }

    private static final Gson GSON = new Gson();

    /** What the server keeps between requests: parts read and write it as their endpoints need. */
    public final Map<String, Object> state = new ConcurrentHashMap<>();
    /** The remote config the server hands out at api/driver/configs; tests put their keys here. */
    public final JsonObject config = new JsonObject();
    /** Every request seen, oldest first. */
    public final List<Request> requests = new CopyOnWriteArrayList<>();
    /** Push packets sent, kept for the channel's sync requests. */
    public final List<JsonObject> pushLog = new CopyOnWriteArrayList<>();
    /** seq_ids the client reported as read. */
    public final java.util.Set<String> readSeqIds = ConcurrentHashMap.newKeySet();
    /** Offset added to the server's clock (ms): lets a test put the server ahead of the device. */
    public volatile long clockOffsetMs = 0;

    /** The core server's TCP endpoint, started with the HTTP server. */
    public final CoreServerTcp core = new CoreServerTcp();

    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final List<WsSession> sockets = new CopyOnWriteArrayList<>();
    private final AtomicLong seq = new AtomicLong(1000);
    private ServerSocket serverSocket;
    private volatile boolean running;

    public DriverServer() {
        routeBuiltins();
        GfsRoutes.install(this);
        MmsRoutes.install(this);
        SlcRoutes.install(this);
        // The chat server's conversation list, from the chat side of the core server.
        route("POST", "/api/v4/chat/get_conversation_list_by_ids",
                (req, s) -> Response.json(200, s.core.chat.conversationList(req.json()).toString()));
    }

    public DriverServer start() throws IOException {
        return start(0);
    }

    public synchronized DriverServer start(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        core.start();
        running = true;
        Thread t = new Thread(this::acceptLoop, "driver-server");
        t.setDaemon(true);
        t.start();
        return this;
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    /** Base URL in the form the app's foody base URL has (ends with "/"). */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** The push channel's URL. */
    public String wsUrl() {
        return "ws://127.0.0.1:" + port() + "/api/comet";
    }

    /** Adds or replaces an endpoint: exact path, or a path prefix ending with '*'. */
    public DriverServer route(String method, String path, Handler handler) {
        routes.put(method.toUpperCase(Locale.ROOT) + " " + path, handler);
        return this;
    }

    public long now() {
        return System.currentTimeMillis() + clockOffsetMs;
    }

    public long nextSeq() {
        return seq.incrementAndGet();
    }

    /** {"code":0,"msg":"success","data":data}: the app's BaseResponse. */
    public static Response ok(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("msg", "success");
        o.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return Response.json(200, o.toString());
    }

    public static Response error(int httpCode, int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return Response.json(httpCode, o.toString());
    }

    private void routeBuiltins() {
        // Server time, read by the NTP sync: BaseResponse<ServerTimeStamp{timestamp}>.
        route("GET", "/api/driver/timestamp", (req, s) -> {
            JsonObject data = new JsonObject();
            data.addProperty("timestamp", String.valueOf(s.now()));
            return ok(data);
        });
        // Remote config: ConfigsResponse whose data is the config object as a JSON string.
        route("GET", "/api/driver/configs", (req, s) -> {
            if (req.query.get("platform") == null) return error(400, 400, "platform required");
            JsonObject o = new JsonObject();
            o.addProperty("code", 0);
            o.addProperty("msg", "success");
            o.addProperty("data", s.config.toString());
            return Response.json(200, o.toString());
        });
        // Admin: send a push of channel `type` with the request body as its body.
        route("POST", "/stub/push", (req, s) -> {
            String type = req.query.get("type");
            if (type == null) return error(400, 400, "type required");
            JsonObject sent = s.push(Integer.parseInt(type), req.json());
            return ok(sent);
        });
        // Admin: send a core-server notification (TCP) of code `noticode` / task `task`, with the
        // request body as its custom_data.
        route("POST", "/stub/notify", (req, s) -> {
            String code = req.query.get("noticode");
            int sent = s.core.notify(code == null ? 0 : Integer.parseInt(code), req.query.get("task"), req.bodyText());
            JsonObject o = new JsonObject();
            o.addProperty("sent", sent);
            return ok(o);
        });
    }

    /**
     * Sends a live push (packet type 1) on every open push socket and keeps it for later syncs.
     * Returns the packet.
     */
    public JsonObject push(int channel, JsonObject body) {
        JsonObject data = new JsonObject();
        data.addProperty("seq_id", String.valueOf(nextSeq()));
        data.addProperty("channel", channel);
        data.addProperty("create_time", String.valueOf(now()));
        data.add("body", body);
        JsonObject packet = new JsonObject();
        packet.addProperty("type", 1);
        packet.add("data", data);
        pushLog.add(packet);
        for (WsSession ws : sockets) {
            ws.sendText(packet.toString());
        }
        return packet;
    }

    public int openSockets() {
        return sockets.size();
    }

    /** Closes every push socket with the given close code, as the server does on a forced drop. */
    public void dropSockets(int code) {
        for (WsSession ws : sockets) ws.close(code, "server drop");
    }

    /** A text frame from the client: sync requests are answered with the pushes after seq_id. */
    void onSocketText(WsSession ws, String text) {
        JsonObject msg;
        try {
            msg = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            return;
        }
        if (!msg.has("type")) return;
        state.put("ws.last." + msg.get("type").getAsString(), msg);
        // A read report (data: the read items): those pushes are not handed out again by a sync.
        if (msg.has("data") && msg.get("data").isJsonArray()) {
            for (JsonElement item : msg.getAsJsonArray("data")) {
                if (item.isJsonObject() && item.getAsJsonObject().has("seq_id")) {
                    readSeqIds.add(item.getAsJsonObject().get("seq_id").getAsString());
                }
            }
            return;
        }
        JsonObject data = msg.has("data") && msg.get("data").isJsonObject() ? msg.getAsJsonObject("data") : null;
        if (data == null) return;
        if (data.has("channel") && data.has("body") && data.get("body").isJsonObject()
                && data.getAsJsonObject("body").has("count")) {
            int channel = data.get("channel").getAsInt();
            long after = parseLong(data.has("seq_id") ? data.get("seq_id").getAsString() : "", 0);
            int count = data.getAsJsonObject("body").get("count").getAsInt();
            com.google.gson.JsonArray list = new com.google.gson.JsonArray();
            for (JsonObject p : pushLog) {
                JsonObject d = p.getAsJsonObject("data");
                if (d.get("channel").getAsInt() == channel && parseLong(d.get("seq_id").getAsString(), 0) > after
                        && !readSeqIds.contains(d.get("seq_id").getAsString()) && list.size() < count) {
                    list.add(p);
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("type", 3);
            if (msg.has("request_id")) reply.add("request_id", msg.get("request_id"));
            reply.add("data", list);
            ws.sendText(reply.toString());
        }
    }

    void onSocketClosed(WsSession ws) {
        sockets.remove(ws);
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket socket = serverSocket.accept();
                Thread t = new Thread(() -> serve(socket), "driver-server-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!running) return;
            }
        }
    }

    private void serve(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            while (true) {
                String line = readLine(in);
                if (line == null || line.isEmpty()) break;
                String[] parts = line.split(" ");
                if (parts.length < 2) break;
                Request req = new Request(parts[0].toUpperCase(Locale.ROOT), parts[1]);
                String h;
                while ((h = readLine(in)) != null && !h.isEmpty()) {
                    int c = h.indexOf(':');
                    if (c > 0) req.headers.put(h.substring(0, c).trim().toLowerCase(Locale.ROOT), h.substring(c + 1).trim());
                }
                req.body = readBody(in, req);
                requests.add(req);
                if ("websocket".equalsIgnoreCase(req.header("upgrade")) && "/api/comet".equals(req.path)) {
                    WsSession ws = new WsSession(this, socket, in, out);
                    if (ws.handshake(req)) {
                        sockets.add(ws);
                        ws.readLoop();
                    }
                    return;
                }
                Response resp;
                try {
                    // HEAD is answered as GET is, without the body.
                    Handler handler = find(req, "HEAD".equals(req.method) ? "GET" : req.method);
                    resp = handler == null ? error(404, 404, "no endpoint " + req.method + " " + req.path) : handler.handle(req, this);
                } catch (Exception e) {
                    resp = error(500, 500, String.valueOf(e));
                }
                write(out, resp, !"HEAD".equals(req.method));
                if ("close".equalsIgnoreCase(req.header("connection"))) break;
            }
        } catch (IOException ignored) {
            // the client went away
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private Handler find(Request req, String method) {
        Handler exact = routes.get(method + " " + req.path);
        if (exact != null) return exact;
        String best = null;
        for (String key : routes.keySet()) {
            if (!key.endsWith("*")) continue;
            String prefix = key.substring(0, key.length() - 1);
            if ((method + " " + req.path).startsWith(prefix) && (best == null || prefix.length() > best.length() - 1)) {
                best = key;
            }
        }
        return best == null ? null : routes.get(best);
    }

    private static void write(OutputStream out, Response resp, boolean withBody) throws IOException {
        StringBuilder sb = new StringBuilder();
        sb.append("HTTP/1.1 ").append(resp.code).append(' ').append(resp.reason).append("\r\n");
        for (Map.Entry<String, String> e : resp.headers.entrySet()) {
            sb.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
        }
        sb.append("Content-Length: ").append(resp.body.length).append("\r\n\r\n");
        out.write(sb.toString().getBytes(StandardCharsets.ISO_8859_1));
        if (withBody) out.write(resp.body);
        out.flush();
    }

    private static byte[] readBody(InputStream in, Request req) throws IOException {
        String len = req.header("content-length");
        if (len != null) {
            int n = Integer.parseInt(len.trim());
            byte[] b = in.readNBytes(n);
            if (b.length < n) throw new IOException("short body");
            return b;
        }
        if ("chunked".equalsIgnoreCase(req.header("transfer-encoding"))) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            while (true) {
                String size = readLine(in);
                if (size == null) throw new IOException("eof in chunk");
                int semi = size.indexOf(';');
                int n = Integer.parseInt((semi < 0 ? size : size.substring(0, semi)).trim(), 16);
                if (n == 0) {
                    while (true) {
                        String trailer = readLine(in);
                        if (trailer == null || trailer.isEmpty()) break;
                    }
                    return buf.toByteArray();
                }
                buf.write(in.readNBytes(n));
                readLine(in);
            }
        }
        return new byte[0];
    }

    static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') break;
            if (c != '\r') buf.write(c);
        }
        if (c == -1 && buf.size() == 0) return null;
        return buf.toString(StandardCharsets.ISO_8859_1);
    }

    static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    static long parseLong(String s, long fallback) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    @Override
    public void close() {
        running = false;
        core.close();
        for (WsSession ws : new ArrayList<>(sockets)) ws.close(1001, "server stop");
        try {
            if (serverSocket != null) serverSocket.close();
        } catch (IOException ignored) {
        }
    }

    public static void main(String[] args) throws Exception {
        DriverServer server = new DriverServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("driver server on " + server.url() + " (push channel " + server.wsUrl()
                + ", core server " + server.core.address() + ")");
        Thread.currentThread().join();
    }
}
