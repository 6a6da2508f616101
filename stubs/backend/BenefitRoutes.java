package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The driver benefit endpoints on the driver server stand-in (DriverServer). The server keeps its
 * benefits in {@code server.state} under "benefits" (benefit id -> the benefit as JSON: id,
 * benefit_name, valid_start_time, valid_end_time, …; tests add them with {@link #add}) and the
 * driver's saved ones under "savedBenefits". It answers a benefit's detail
 * (api/driver/driver-benefit/benefits/{id}, with is_saved), saves and unsaves one by the body's
 * benefit_id (the detail with the benefit's voucher_code when it has one), and lists the saved ones and their
 * count. It also keeps the driver's benefit orders under "benefitOrders"
 * (tests add them with {@link #addOrder}: the order as the app reads it, with the tab's show status and the item's
 * category code) and answers their list (api/driver/driver-benefit/orders) by show status and category codes, a page
 * of page_size orders after last_id at a time. The home's categories are kept under "benefitCategories" (id,
 * category_name; {@link #addCategory}) and api/driver/driver-benefit/benefits lists the catalogue's benefits whose
 * category_id is the query's, page_size at a time from page_num (0 first).
 */
public final class BenefitRoutes {
    public static final String BENEFITS = "benefits";
    public static final String SAVED = "savedBenefits";
    public static final String ORDERS = "benefitOrders";
    public static final String CATEGORIES = "benefitCategories";
    private static final String BASE = "/api/driver/driver-benefit/";

    private BenefitRoutes() {
    }

    public static DriverServer install(DriverServer server) {
        server.state.put(BENEFITS, new ConcurrentHashMap<String, JsonObject>());
        server.state.put(SAVED, ConcurrentHashMap.newKeySet());
        server.state.put(ORDERS, new CopyOnWriteArrayList<JsonObject>());
        server.state.put(CATEGORIES, new CopyOnWriteArrayList<JsonObject>());
        server.route("GET", BASE + "categories", (req, s) -> {
            JsonArray list = new JsonArray();
            for (JsonObject category : categories(s)) list.add(category.deepCopy());
            JsonObject data = new JsonObject();
            data.add("categories", list);
            return DriverServer.ok(data);
        });
        server.route("GET", BASE + "benefits", BenefitRoutes::benefitsPage);
        server.route("GET", BASE + "orders", BenefitRoutes::ordersPage);
        server.route("GET", BASE + "benefits/*", (req, s) -> {
            String id = req.path.substring((BASE + "benefits/").length());
            JsonObject benefit = benefits(s).get(id);
            if (benefit == null) return DriverServer.error(200, 1711001, "benefit not found");
            JsonObject data = new JsonObject();
            data.add("benefit", benefit.deepCopy());
            // a benefit kept with a voucher code hands it on with its detail
            if (benefit.has("voucher_code")) data.add("voucher_code", benefit.get("voucher_code"));
            data.addProperty("is_saved", saved(s).contains(id));
            return DriverServer.ok(data);
        });
        server.route("POST", BASE + "saved-benefits/save", (req, s) -> change(req, s, true));
        server.route("POST", BASE + "saved-benefits/unsave", (req, s) -> change(req, s, false));
        server.route("GET", BASE + "saved-benefits", (req, s) -> {
            JsonArray list = new JsonArray();
            for (String id : saved(s)) {
                JsonObject benefit = benefits(s).get(id);
                if (benefit != null) list.add(benefit.deepCopy());
            }
            JsonObject data = new JsonObject();
            data.add("benefits", list);
            data.addProperty("has_more", false);
            return DriverServer.ok(data);
        });
        server.route("GET", BASE + "saved-benefits/count", (req, s) -> {
            JsonObject data = new JsonObject();
            data.addProperty("total_count", saved(s).size());
            return DriverServer.ok(data);
        });
        return server;
    }

    /** Puts a benefit into the server's catalogue. */
    public static void add(DriverServer server, JsonObject benefit) {
        benefits(server).put(benefit.get("id").getAsString(), benefit);
    }

    /** Puts a category into the home's category list, after those already there. */
    public static void addCategory(DriverServer server, String id, String name) {
        JsonObject category = new JsonObject();
        category.addProperty("id", id);
        category.addProperty("category_name", name);
        categories(server).add(category);
    }

    @SuppressWarnings("unchecked")
    private static List<JsonObject> categories(DriverServer server) {
        return (List<JsonObject>) server.state.get(CATEGORIES);
    }

    /** One page of the catalogue's benefits of the request's category_id. */
    private static DriverServer.Response benefitsPage(DriverServer.Request req, DriverServer s) {
        String category = req.query.get("category_id");
        List<JsonObject> matching = new ArrayList<>();
        for (JsonObject benefit : benefits(s).values()) {
            if (benefit.has("category_id") && benefit.get("category_id").getAsString().equals(category)) matching.add(benefit);
        }
        matching.sort((a, b) -> a.get("id").getAsString().compareTo(b.get("id").getAsString()));
        String pageNum = req.query.get("page_num");
        int page = pageNum == null || pageNum.isEmpty() ? 0 : Integer.parseInt(pageNum);
        int size = Integer.parseInt(req.query.getOrDefault("page_size", "20"));
        int from = Math.min(matching.size(), page * size);
        int to = Math.min(matching.size(), from + size);
        JsonArray list = new JsonArray();
        for (JsonObject benefit : matching.subList(from, to)) list.add(benefit.deepCopy());
        JsonObject data = new JsonObject();
        data.add("benefits", list);
        data.addProperty("next_page_num", page + 1);
        data.addProperty("has_more", to < matching.size());
        return DriverServer.ok(data);
    }

    /** Puts an order into the driver's benefit orders: shown under the tab of showStatus, of the category itemCode. */
    public static void addOrder(DriverServer server, String showStatus, String itemCode, JsonObject order) {
        JsonObject stored = order.deepCopy();
        stored.addProperty("show_status", showStatus);
        stored.addProperty("item_code", itemCode);
        orders(server).add(stored);
    }

    @SuppressWarnings("unchecked")
    private static List<JsonObject> orders(DriverServer server) {
        return (List<JsonObject>) server.state.get(ORDERS);
    }

    /** One page of the driver's benefit orders for the request's show status and category codes. */
    public static DriverServer.Response ordersPage(DriverServer.Request req, DriverServer s) {
        String status = req.query.get("order_show_status");
        String extra = req.query.get("extra");
        List<String> codes = extra == null || extra.isEmpty() ? null : Arrays.asList(extra.split(","));
        List<JsonObject> matching = new ArrayList<>();
        for (JsonObject order : orders(s)) {
            if (!order.get("show_status").getAsString().equals(status)) continue;
            if (codes != null && !codes.contains(order.get("item_code").getAsString())) continue;
            matching.add(order);
        }
        String lastId = req.query.get("last_id");
        int from = lastId == null || lastId.isEmpty() ? 0 : Integer.parseInt(lastId);
        int size = Integer.parseInt(req.query.getOrDefault("page_size", "10"));
        int to = Math.min(matching.size(), from + size);
        JsonArray page = new JsonArray();
        for (JsonObject order : matching.subList(Math.min(from, to), to)) {
            JsonObject item = order.deepCopy();
            item.remove("show_status");
            item.remove("item_code");
            page.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("orders", page);
        data.addProperty("status", to < matching.size() ? 1 : 0);
        data.addProperty("next_keyword", to < matching.size() ? String.valueOf(to) : "");
        return DriverServer.ok(data);
    }

    @SuppressWarnings("unchecked")
    public static Set<String> saved(DriverServer server) {
        return (Set<String>) server.state.get(SAVED);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, JsonObject> benefits(DriverServer server) {
        return (Map<String, JsonObject>) server.state.get(BENEFITS);
    }

    private static DriverServer.Response change(DriverServer.Request req, DriverServer s, boolean save) {
        JsonObject body = req.json();
        if (!body.has("benefit_id")) return DriverServer.error(400, 400, "benefit_id required");
        String id = body.get("benefit_id").getAsString();
        if (!benefits(s).containsKey(id)) return DriverServer.error(200, 1711001, "benefit not found");
        if (save) saved(s).add(id); else saved(s).remove(id);
        return DriverServer.ok(new JsonObject());
    }
}
