package backend;

import com.dalveren.foody.driver.login.tob.protocol.TobAccount;
import app.login.LoginServiceHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The driver income endpoint on the driver server stand-in (DriverServer): api/driver/income/daily answers the
 * session driver's daily income between start_date and end_date (yyyy-MM-dd, both included). The server keeps each
 * driver's days in {@code server.state} under "driverIncome" (driver id -> days as the app reads them: dt,
 * total_income, completed_order_num, …; tests add them with {@link #addDay}). The session is a tob token that the
 * core-server stand-in gave out (its login's tokens; {@link #login}), sent as the shopee_tob_token cookie or the
 * x-shopee-tob-token header. A request without a known session is refused, one whose token another device's login
 * took over with its own code.
 */
public final class IncomeRoutes {
    public static final String INCOME = "driverIncome";

    private IncomeRoutes() {
    }

    public static DriverServer install(DriverServer server) {
        server.state.put(INCOME, new ConcurrentHashMap<String, List<JsonObject>>());
        server.route("GET", "/api/driver/income/daily", (req, s) -> {
            String token = tobToken(req);
            TobAccount account = token == null ? null : s.core.login.tokens.get(token);
            String driverId = account == null ? null : String.valueOf(account.userid);
            if (token != null && s.core.login.replaced.contains(token)) {
                return DriverServer.error(401, LoginServiceHelper.ERROR_NOT_SAME_DEVICE, "logged in on another device");
            }
            if (driverId == null) return DriverServer.error(401, LoginServiceHelper.LOGIN_STATUS_EXPIRE, "login required");
            String start = req.query.get("start_date");
            String end = req.query.get("end_date");
            if (start == null || end == null) return DriverServer.error(400, 400, "start_date and end_date required");
            JsonArray days = new JsonArray();
            for (JsonObject day : income(s).getOrDefault(driverId, List.of())) {
                String dt = day.get("dt").getAsString();
                if (dt.compareTo(start) >= 0 && dt.compareTo(end) <= 0) days.add(day.deepCopy());
            }
            JsonObject data = new JsonObject();
            data.addProperty("driver_id", driverId);
            data.add("data_info", days);
            return DriverServer.ok(data);
        });
        return server;
    }

    private static String tobToken(DriverServer.Request req) {
        String cookies = req.header("cookie");
        if (cookies != null) {
            for (String cookie : cookies.split(";")) {
                String[] pair = cookie.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals("shopee_tob_token")) return pair[1];
            }
        }
        return req.header("x-shopee-tob-token");
    }

    /** Lets the session of tobToken stand for driverId, as if the core server had given it out. */
    public static void login(DriverServer server, String tobToken, long driverId) {
        server.core.login.tokens.put(tobToken, new TobAccount.Builder().userid(driverId).build());
    }

    /** Puts one day's income of driverId on the server. */
    public static void addDay(DriverServer server, long driverId, JsonObject day) {
        income(server).computeIfAbsent(String.valueOf(driverId), id -> new CopyOnWriteArrayList<>()).add(day);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, List<JsonObject>> income(DriverServer server) {
        return (Map<String, List<JsonObject>>) server.state.get(INCOME);
    }
}
