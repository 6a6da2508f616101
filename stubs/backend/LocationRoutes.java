package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The location upload endpoints on the driver server stand-in (DriverServer): the current
 * locations (POST api/driver/v2/location) and the offline history (POST api/driver/location/history).
 * Every sample posted is kept, in arrival order, under "locations" in {@code server.state}, each with
 * the upload's driver_id and whether it came as history; the answer is {"code":0,"msg":"success"}.
 */
public final class LocationRoutes {
    public static final String LOCATIONS = "locations";

    private LocationRoutes() {
    }

    public static DriverServer install(DriverServer server) {
        server.state.put(LOCATIONS, new CopyOnWriteArrayList<JsonObject>());
        server.route("POST", "/api/driver/v2/location", (req, s) -> keep(s, req.json(), false));
        server.route("POST", "/api/driver/location/history", (req, s) -> keep(s, req.json(), true));
        return server;
    }

    private static DriverServer.Response keep(DriverServer server, JsonObject body, boolean history) {
        if (body.has("locations") && body.get("locations").isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray("locations")) {
                JsonObject sample = e.getAsJsonObject().deepCopy();
                sample.add("driver_id", body.get("driver_id"));
                sample.addProperty("history", history);
                locations(server).add(sample);
            }
        }
        return DriverServer.ok(new JsonObject());
    }

    /** The samples received so far, oldest first. */
    @SuppressWarnings("unchecked")
    public static List<JsonObject> locations(DriverServer server) {
        return (List<JsonObject>) server.state.get(LOCATIONS);
    }
}
