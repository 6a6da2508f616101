package backend;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The call server's API (api/v4/chat/*, under the chat server's URL) on the driver server stand-in.
 * It hands out the voice engine's config the server keeps ({@link #config}: app_key, app_secret,
 * ...), and keeps each call channel's status (1 calling, 2 ongoing, 3 ended, the app's CallStatus):
 * a channel is calling once {@link #ring} names it (the stand-in's caller rings the driver), accept_call
 * makes it ongoing and hands out its token, end_call ends it with the reason given.
 * Answers are the app's MallBaseResponse: {"error":0,"data":...}.
 */
public final class CallRoutes {
    public final JsonObject config = new JsonObject();
    /** channel_id -> status. */
    public final Map<String, Integer> status = new ConcurrentHashMap<>();
    /** channel_id -> the reason end_call gave. */
    public final Map<String, Integer> endReason = new ConcurrentHashMap<>();

    private CallRoutes() {
    }

    /** A caller rings the driver on this channel. */
    public void ring(String channelId) {
        status.put(channelId, 1);
    }

    static DriverServer.Response mall(JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("error", 0);
        o.add("data", data);
        return DriverServer.Response.json(200, o.toString());
    }

    static DriverServer.Response mallError(int error, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        o.addProperty("errorMessage", msg);
        return DriverServer.Response.json(200, o.toString());
    }

    public static DriverServer install(DriverServer server) {
        CallRoutes calls = new CallRoutes();
        server.state.put("calls", calls);
        server.route("POST", "/api/v4/chat/get_call_config", (req, s) -> {
            if (!req.json().has("call_biz_id")) return mallError(400, "call_biz_id required");
            return mall(calls.config);
        });
        server.route("POST", "/api/v4/chat/get_call_status", (req, s) -> {
            Integer st = calls.status.get(channel(req));
            JsonObject data = new JsonObject();
            data.addProperty("call_status", st == null ? 0 : st);
            Integer reason = calls.endReason.get(channel(req));
            if (reason != null) data.addProperty("call_ended_reason", reason);
            return mall(data);
        });
        server.route("POST", "/api/v4/chat/accept_call", (req, s) -> {
            String channel = channel(req);
            Integer st = calls.status.get(channel);
            if (st == null || st != 1) return mallError(404, "no ringing call on " + channel);
            calls.status.put(channel, 2);
            JsonObject data = new JsonObject();
            data.addProperty("token", UUID.randomUUID().toString());
            data.addProperty("timestamp", String.valueOf(s.now() / 1000));
            return mall(data);
        });
        server.route("POST", "/api/v4/chat/end_call", (req, s) -> {
            String channel = channel(req);
            if (!calls.status.containsKey(channel)) return mallError(404, "no call on " + channel);
            calls.status.put(channel, 3);
            JsonObject body = req.json();
            if (body.has("reason")) calls.endReason.put(channel, body.get("reason").getAsInt());
            return mall(new JsonObject());
        });
        return server;
    }

    private static String channel(DriverServer.Request req) {
        JsonObject body = req.json();
        return body.has("channel_id") ? body.get("channel_id").getAsString() : "";
    }

    public static CallRoutes of(DriverServer server) {
        return (CallRoutes) server.state.get("calls");
    }
}
