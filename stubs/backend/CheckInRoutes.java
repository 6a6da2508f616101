package backend;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The check-in part's endpoints on the driver server stand-in (DriverServer). The server keeps the
 * driver's working status in {@code server.state} under "driverStatus" (a JSON object in the app's
 * DriverStatus form: id, status, employment_status, check_in_status 2 checked in / 1 not,
 * auto_accept_status, driver_restriction) and changes it as the app asks: check in
 * (api/driver/checkin), check out (api/driver/checkout; each check_out_reason is kept under
 * "checkoutReasons"), auto-take and manual-take (the auto-accept setting). It answers the status
 * (api/driver/status), the auto-accept config (api/driver/auto-accept-config) and the driver's
 * metadata (api/driver/metadata: "driverMetadata", whitelists and restriction; tests may replace it).
 */
public final class CheckInRoutes {
    public static final String DRIVER_STATUS = "driverStatus";
    public static final String DRIVER_METADATA = "driverMetadata";
    public static final String CHECKOUT_REASONS = "checkoutReasons";

    private CheckInRoutes() {
    }

    public static DriverServer install(DriverServer server) {
        JsonObject status = new JsonObject();
        status.addProperty("id", 0);
        status.addProperty("status", 1);
        status.addProperty("employment_status", 1);
        status.addProperty("check_in_status", 1);
        status.addProperty("auto_accept_status", "OFF");
        server.state.put(DRIVER_STATUS, status);
        JsonObject metadata = new JsonObject();
        metadata.add("driver", new JsonObject());
        server.state.put(DRIVER_METADATA, metadata);
        server.state.put(CHECKOUT_REASONS, new CopyOnWriteArrayList<Integer>());

        server.route("POST", "/api/driver/checkin", (req, s) -> {
            status(s).addProperty("check_in_status", 2);
            return DriverServer.ok(new JsonObject());
        });
        server.route("POST", "/api/driver/checkout", (req, s) -> {
            JsonObject body = req.json();
            int reason = body.has("check_out_reason") ? body.get("check_out_reason").getAsInt() : 0;
            checkoutReasons(s).add(reason);
            status(s).addProperty("check_in_status", 1);
            return DriverServer.ok(new JsonObject());
        });
        server.route("POST", "/api/driver/auto-take", (req, s) -> {
            status(s).addProperty("auto_accept_status", "ON");
            return DriverServer.ok(new JsonObject());
        });
        server.route("POST", "/api/driver/manual-take", (req, s) -> {
            status(s).addProperty("auto_accept_status", "OFF");
            return DriverServer.ok(new JsonObject());
        });
        server.route("GET", "/api/driver/status", (req, s) -> DriverServer.ok(status(s).deepCopy()));
        server.route("GET", "/api/driver/auto-accept-config", (req, s) -> {
            JsonObject config = new JsonObject();
            config.addProperty("auto_accept_enable", "ON".equals(status(s).get("auto_accept_status").getAsString()) ? 1 : 0);
            return DriverServer.ok(config);
        });
        server.route("GET", "/api/driver/metadata", (req, s) -> DriverServer.ok(((JsonObject) s.state.get(DRIVER_METADATA)).deepCopy()));
        return server;
    }

    /** The driver's status as the server holds it now. */
    public static JsonObject status(DriverServer server) {
        return (JsonObject) server.state.get(DRIVER_STATUS);
    }

    /** The check_out_reason of each checkout, oldest first. */
    @SuppressWarnings("unchecked")
    public static List<Integer> checkoutReasons(DriverServer server) {
        return (List<Integer>) server.state.get(CHECKOUT_REASONS);
    }
}
