package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The consent endpoints on the driver server stand-in (DriverServer). The server keeps each
 * consent's reply in {@code server.state} under "consentReplies" (consent id -> reply_status, 1
 * agreed / 2 rejected) and changes it as the app asks: agree (api/driver/consents/-/action/agree)
 * and reject (…/action/reject), each naming the consent by the body's consent_id. It answers every
 * reply so far (api/driver/consents/reply-status) and one consent's detail (api/driver/consents
 * ?consent_id=, version 1).
 */
public final class ConsentRoutes {
    public static final String REPLIES = "consentReplies";

    private ConsentRoutes() {
    }

    public static DriverServer install(DriverServer server) {
        server.state.put(REPLIES, new ConcurrentHashMap<String, Long>());
        server.route("POST", "/api/driver/consents/-/action/agree", (req, s) -> reply(req, s, 1L));
        server.route("POST", "/api/driver/consents/-/action/reject", (req, s) -> reply(req, s, 2L));
        server.route("GET", "/api/driver/consents/reply-status", (req, s) -> {
            JsonArray list = new JsonArray();
            for (Map.Entry<String, Long> e : replies(s).entrySet()) {
                JsonObject item = new JsonObject();
                item.addProperty("consent_id", e.getKey());
                item.addProperty("reply_status", e.getValue());
                list.add(item);
            }
            JsonObject data = new JsonObject();
            data.add("reply_list", list);
            return DriverServer.ok(data);
        });
        server.route("GET", "/api/driver/consents", (req, s) -> {
            String id = req.query.get("consent_id");
            if (id == null || id.isEmpty()) return DriverServer.error(400, 400, "consent_id required");
            JsonObject consent = new JsonObject();
            consent.addProperty("consent_id", id);
            consent.addProperty("consent_version", 1);
            JsonObject data = new JsonObject();
            data.add("consent", consent);
            return DriverServer.ok(data);
        });
        return server;
    }

    private static DriverServer.Response reply(DriverServer.Request req, DriverServer s, long status) {
        JsonObject body = req.json();
        if (!body.has("consent_id")) return DriverServer.error(400, 400, "consent_id required");
        replies(s).put(body.get("consent_id").getAsString(), status);
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("msg", "success");
        return DriverServer.Response.json(200, o.toString());
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Long> replies(DriverServer s) {
        return (Map<String, Long>) s.state.get(REPLIES);
    }
}
