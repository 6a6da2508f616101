package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The driver profile endpoint on the driver server stand-in (DriverServer): api/driver/profile
 * answers the profile kept in {@code server.state} under "driverProfile" (a JSON object in the
 * app's UserProfile form: id, full_name, phone, …; tests may replace it), in a UserProfileResponse
 * with no area. The account deletion actions: api/driver/profile/-/action/check-deletable answers the conditions that
 * block the driver's deletion (kept under "deletionBlockers": JSON objects in the app's form, condition, is_pass,
 * driver_wallet_balance; tests add them) as failed_conditions; …/action/delete refuses with code 1220100 and those
 * conditions while any is there, answers 1220101 once a deletion was requested, else records the request ("deletionRequested").
 */
public final class ProfileRoutes {
    public static final String PROFILE = "driverProfile";
    public static final String BLOCKERS = "deletionBlockers";
    public static final String DELETION_REQUESTED = "deletionRequested";

    private ProfileRoutes() {
    }

    public static DriverServer install(DriverServer server) {
        JsonObject profile = new JsonObject();
        profile.addProperty("id", "");
        server.state.put(PROFILE, profile);
        server.route("GET", "/api/driver/profile", (req, s) -> {
            JsonObject data = new JsonObject();
            data.add("profile", ((JsonObject) s.state.get(PROFILE)).deepCopy());
            return DriverServer.ok(data);
        });
        server.state.put(BLOCKERS, new CopyOnWriteArrayList<JsonObject>());
        server.route("POST", "/api/driver/profile/-/action/check-deletable", (req, s) -> DriverServer.ok(failedConditions(s)));
        server.route("POST", "/api/driver/profile/-/action/delete", (req, s) -> {
            if (!blockers(s).isEmpty()) {
                JsonObject o = new JsonObject();
                o.addProperty("code", 1220100);
                o.addProperty("msg", "account can not be deleted");
                o.add("data", failedConditions(s));
                return DriverServer.Response.json(200, o.toString());
            }
            if (s.state.containsKey(DELETION_REQUESTED)) return DriverServer.error(200, 1220101, "deletion already requested");
            s.state.put(DELETION_REQUESTED, true);
            return DriverServer.ok(new JsonObject());
        });
        return server;
    }

    @SuppressWarnings("unchecked")
    public static List<JsonObject> blockers(DriverServer server) {
        return (List<JsonObject>) server.state.get(BLOCKERS);
    }

    private static JsonObject failedConditions(DriverServer server) {
        JsonArray list = new JsonArray();
        for (JsonObject blocker : blockers(server)) list.add(blocker.deepCopy());
        JsonObject data = new JsonObject();
        data.add("failed_conditions", list);
        return data;
    }
}
