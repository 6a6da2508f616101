package backend;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The login part's endpoints on the driver server stand-in (DriverServer): the offline token
 * (api/driver/get_offline_token) that OfflineTokenHelper fetches after a tob-token login. The
 * session's tob token comes in the x-shopee-tob-token header; each tob token gets one offline
 * token, issued on its first request and kept in {@code server.state} under "offlineTokens"
 * (tob token -> offline token). A request without a tob token is refused.
 */
public final class LoginRoutes {
    public static final String OFFLINE_TOKENS = "offlineTokens";

    private LoginRoutes() {
    }

    public static DriverServer install(DriverServer server) {
        server.state.put(OFFLINE_TOKENS, new ConcurrentHashMap<String, String>());
        server.route("POST", "/api/driver/get_offline_token", (req, s) -> {
            String tobToken = req.header("x-shopee-tob-token");
            if (tobToken == null || tobToken.isEmpty()) return DriverServer.error(401, 401, "tob token required");
            @SuppressWarnings("unchecked")
            Map<String, String> tokens = (Map<String, String>) s.state.get(OFFLINE_TOKENS);
            String offlineToken = tokens.computeIfAbsent(tobToken, t -> UUID.randomUUID().toString());
            JsonObject data = new JsonObject();
            data.addProperty("offline_token", offlineToken);
            return DriverServer.ok(data);
        });
        return server;
    }
}
