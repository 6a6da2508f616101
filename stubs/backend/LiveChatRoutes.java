package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The live chat server's session API (api/v1/chat/*, under a session's polling domain) on the
 * driver server stand-in. It keeps each session by its key (header Session-Key): its status (30
 * queuing, 40 chatting, 50 ended), queue position and the events the agent's side sent
 * ({@link #send}); messages answers the events after the seq_id asked for (seq ids count the
 * session's events from 1; a poll with nothing new is held a while, then answered 204), session_status its state, session_info whether it ended incomplete,
 * end ends it, log keeps the uploaded log lines ({@link #logs}). Replies are
 * {"code":0,"msg":"success","data":...}; an unknown session is not found (code 404).
 */
public final class LiveChatRoutes {
    /** How long a messages poll is held when the session has nothing new. */
    static final long HOLD_MS = 1000;

    public static final class Session {
        public final String sessionId;
        public volatile int status;
        public volatile String queuePosition = "0";
        public volatile long queuePositionMax;
        public volatile boolean incomplete;
        public volatile String endReason;
        public final List<JsonObject> events = new CopyOnWriteArrayList<>();

        Session(String sessionId, int status) {
            this.sessionId = sessionId;
            this.status = status;
        }
    }

    /** Session-Key -> session. */
    public final Map<String, Session> sessions = new ConcurrentHashMap<>();
    /** The log lines uploaded, in order. */
    public final List<JsonObject> logs = new CopyOnWriteArrayList<>();

    private LiveChatRoutes() {
    }

    public Session open(String sessionKey, String sessionId, int status) {
        Session session = new Session(sessionId, status);
        sessions.put(sessionKey, session);
        return session;
    }

    /** The agent's side sends an event of [type] (ChatMessage, ChatEstablished ...) with its message. */
    public void send(String sessionKey, String type, JsonObject message) {
        JsonObject event = new JsonObject();
        event.addProperty("type", type);
        event.add("message", message);
        sessions.get(sessionKey).events.add(event);
    }

    public static LiveChatRoutes of(DriverServer server) {
        return (LiveChatRoutes) server.state.get("liveChat");
    }

    public static DriverServer install(DriverServer server) {
        LiveChatRoutes chat = new LiveChatRoutes();
        server.state.put("liveChat", chat);
        server.route("GET", "/api/v1/chat/session_status", (req, s) -> {
            Session session = chat.sessions.get(String.valueOf(req.header("Session-Key")));
            JsonObject data = new JsonObject();
            data.addProperty("is_exist", session == null ? 0 : 1);
            if (session != null) {
                data.addProperty("status", session.status);
                data.addProperty("queue_position", session.queuePosition);
                data.addProperty("queue_position_max", session.queuePositionMax);
            }
            return DriverServer.ok(data);
        });
        server.route("GET", "/api/v1/chat/messages", (req, s) -> {
            Session session = chat.sessions.get(String.valueOf(req.header("Session-Key")));
            if (session == null) return DriverServer.error(200, 404, "no session");
            int after = 0;
            try {
                after = Integer.parseInt(req.query.getOrDefault("seq_id", "0"));
            } catch (NumberFormatException ignored) {
                // no seq id yet: every event
            }
            // A long poll: held until the session has events after seq_id, or answered 204 (nothing new) after a while.
            long end = System.currentTimeMillis() + HOLD_MS;
            while (session.events.size() <= after && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            if (session.events.size() <= after) {
                DriverServer.Response none = new DriverServer.Response();
                none.code = 204;
                none.reason = "No Content";
                return none;
            }
            JsonArray messages = new JsonArray();
            List<JsonObject> events = new ArrayList<>(session.events);
            for (int i = Math.max(after, 0); i < events.size(); i++) {
                messages.add(events.get(i));
            }
            JsonObject data = new JsonObject();
            data.addProperty("seq_id", String.valueOf(events.size()));
            data.add("messages", messages);
            return DriverServer.ok(data);
        });
        server.route("GET", "/api/v1/chat/session_info", (req, s) -> {
            String sessionId = req.query.get("session_id");
            for (Session session : chat.sessions.values()) {
                if (session.sessionId.equals(sessionId)) {
                    JsonObject data = new JsonObject();
                    data.addProperty("incomplete_chat", session.incomplete);
                    return DriverServer.ok(data);
                }
            }
            return DriverServer.error(200, 404, "no session");
        });
        server.route("POST", "/api/v1/chat/end", (req, s) -> {
            Session session = chat.sessions.get(String.valueOf(req.header("Session-Key")));
            if (session == null) return DriverServer.error(200, 404, "no session");
            session.status = 50;
            session.endReason = req.json().has("reason") ? req.json().get("reason").getAsString() : null;
            return DriverServer.ok(new JsonObject());
        });
        server.route("POST", "/api/v1/chat/log", (req, s) -> {
            JsonElement lines = JsonParser.parseString(req.bodyText());
            if (lines.isJsonArray()) {
                for (JsonElement line : lines.getAsJsonArray()) {
                    if (line.isJsonObject()) chat.logs.add(line.getAsJsonObject());
                }
            }
            return DriverServer.ok(new JsonObject());
        });
        return server;
    }
}
