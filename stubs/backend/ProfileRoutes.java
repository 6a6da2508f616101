package backend;

import com.google.gson.JsonObject;

/**
 * The driver profile endpoint on the driver server stand-in (DriverServer): api/driver/profile
 * answers the profile kept in {@code server.state} under "driverProfile" (a JSON object in the
 * app's UserProfile form: id, full_name, phone, …; tests may replace it), in a UserProfileResponse
 * with no area.
 */
public final class ProfileRoutes {
    public static final String PROFILE = "driverProfile";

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
        return server;
    }
}
