package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The orders endpoints on the driver server stand-in (DriverServer). The server keeps the
 * orders it assigned in {@code server.state} under "orders" (delivery order id -> a JSON object:
 * assignment_id, token, status "assigned" / "accepted" / "cancelled", its pick-up number (the
 * n-th order the server assigned), driver_delivery_order_id once taken). {@link #assign} makes an assignment and gives the body of its assignment push
 * (channel 14, the app's MultiAssignmentPushProtocol: food or SPX deliveries, taken by hand or
 * automatically; {@link #assignPickup} a warehouse pickup order); the app takes it
 * with api/driver/driver-deliveries/-/action/take (by the assignment's token), which is refused
 * once the take time has passed or the order is no longer open. {@link #cancel} cancels an
 * accepted order and gives the body of its cancel push (channel 18, the app's OrderCancelInfo);
 * {@link #complete} completes one and gives its order-complete push body (channel 13).
 * An accepted order whose face check the driver gives up is dropped with
 * api/driver/driver-deliveries/-/action/drop_hvo_delivery (status "dropped"). The server answers the
 * driver's ongoing deliveries (api/driver/v2/driver-deliveries: the accepted orders, each with its
 * buyer and order code when the order names a buyer as "receiver_id") and the
 * unresponsive pickups among them ({@link #markUnresponsive}); continue-pickup (deliveries/{id} or
 * pickup-orders/{id}) ends an order's unresponsive state and keeps the location sent.
 */
public final class OrderRoutes {
    public static final String ORDERS = "orders";
    public static final int ASSIGN_CHANNEL = 14;
    public static final int CANCEL_CHANNEL = 18;
    public static final int COMPLETE_CHANNEL = 13;
    public static final int SLOW_REMINDER_CHANNEL = 133;

    private OrderRoutes() {
    }

    public static DriverServer install(DriverServer server) {
        server.state.put(ORDERS, new ConcurrentHashMap<String, JsonObject>());
        server.route("POST", "/api/driver/driver-deliveries/-/action/take", (req, s) -> {
            JsonObject body = req.json();
            String token = body.has("token") && !body.get("token").isJsonNull() ? body.get("token").getAsString() : null;
            for (Map.Entry<String, JsonObject> entry : orders(s).entrySet()) {
                JsonObject order = entry.getValue();
                if (!order.get("token").getAsString().equals(token)) continue;
                if (!"assigned".equals(order.get("status").getAsString())
                        || s.now() > order.get("take_end_time").getAsLong()) {
                    return DriverServer.error(200, 1170005, "Delivery Token Encode, Decode or Validate error");
                }
                String driverOrderId = "dd-" + entry.getKey();
                order.addProperty("status", "accepted");
                order.addProperty("driver_delivery_order_id", driverOrderId);
                if (body.has("accept_location")) order.add("accept_location", body.get("accept_location"));
                JsonObject data = new JsonObject();
                data.addProperty("driver_delivery_order_id", driverOrderId);
                JsonArray ids = new JsonArray();
                ids.add(entry.getKey());
                data.add("delivery_order_ids", ids);
                return DriverServer.ok(data);
            }
            return DriverServer.error(200, 1170005, "Delivery Token Encode, Decode or Validate error");
        });
        server.route("POST", "/api/driver/driver-deliveries/-/action/drop_hvo_delivery", (req, s) -> {
            JsonObject body = req.json();
            String driverOrderId = body.get("driver_delivery_order_id").getAsString();
            for (JsonObject order : orders(s).values()) {
                if (order.has("driver_delivery_order_id") && order.get("driver_delivery_order_id").getAsString().equals(driverOrderId)
                        && "accepted".equals(order.get("status").getAsString())) {
                    order.addProperty("status", "dropped");
                    order.add("face_verification_task_id", body.get("accept_face_verification_task_id"));
                    return DriverServer.ok(new JsonObject());
                }
            }
            return DriverServer.error(200, 11170002, "delivery order not found");
        });
        // The accepted orders the server holds as unresponsive at their pickup point.
        server.route("GET", "/api/driver/driver-deliveries/-/unresponsive-pickups", (req, s) -> {
            JsonArray pickups = new JsonArray();
            for (Map.Entry<String, JsonObject> entry : orders(s).entrySet()) {
                JsonObject order = entry.getValue();
                if (!order.has("unresponsive") || !order.get("unresponsive").getAsBoolean()) continue;
                JsonObject pickup = new JsonObject();
                pickup.addProperty("id", entry.getKey());
                pickup.addProperty("driver_delivery_order_id", order.get("driver_delivery_order_id").getAsString());
                pickup.addProperty("service_type", order.get("service_type").getAsInt());
                pickup.addProperty("reassign_toggle_enabled", false);
                pickups.add(pickup);
            }
            JsonObject data = new JsonObject();
            data.add("pickups", pickups);
            return DriverServer.ok(data);
        });
        // The driver's ongoing (accepted) deliveries, one union delivery each.
        server.route("GET", "/api/driver/v2/driver-deliveries", (req, s) -> {
            JsonArray union = new JsonArray();
            for (Map.Entry<String, JsonObject> entry : orders(s).entrySet()) {
                JsonObject order = entry.getValue();
                if (!"accepted".equals(order.get("status").getAsString())) continue;
                JsonObject place = new JsonObject();
                place.addProperty("name", order.get("from").getAsString());
                JsonObject content = new JsonObject();
                content.addProperty("id", entry.getKey());
                content.addProperty("order_id", order.get("order_code").getAsString());
                content.addProperty("driver_delivery_order_id", order.get("driver_delivery_order_id").getAsString());
                content.addProperty("service_type", order.get("service_type").getAsInt());
                content.add("pickup_address", place);
                JsonObject deliveryOrder = new JsonObject();
                deliveryOrder.add("delivery_order", content);
                deliveryOrder.add("store", place);
                if (order.has("receiver_id")) {
                    JsonObject buyer = new JsonObject();
                    buyer.add("receiver_id", order.get("receiver_id"));
                    buyer.add("reference_order_id", order.get("order_code"));
                    deliveryOrder.add("order", buyer);
                }
                JsonArray deliveryOrders = new JsonArray();
                deliveryOrders.add(deliveryOrder);
                JsonObject item = new JsonObject();
                item.addProperty("service_type", order.get("service_type").getAsInt());
                item.add("delivery_orders", deliveryOrders);
                union.add(item);
            }
            JsonObject data = new JsonObject();
            data.add("union_deliveries", union);
            JsonObject body = new JsonObject();
            body.addProperty("code", 0);
            body.addProperty("msg", "success");
            body.add("data", data);
            return DriverServer.Response.json(200, body.toString());
        });
        // The driver goes on to the pickup point of an unresponsive order: it is no longer held as unresponsive.
        server.route("POST", "/api/driver/deliveries/*", OrderRoutes::continuePickup);
        server.route("POST", "/api/driver/pickup-orders/*", OrderRoutes::continuePickup);
        return server;
    }

    private static DriverServer.Response continuePickup(DriverServer.Request req, DriverServer s) {
        String[] parts = req.path.split("/");
        if (parts.length < 7 || !"continue-pickup".equals(parts[6])) return DriverServer.error(404, 404, "not found");
        JsonObject order = orders(s).get(parts[4]);
        if (order == null || !order.has("unresponsive") || !order.get("unresponsive").getAsBoolean()) {
            return DriverServer.error(200, 11170003, "no unresponsive pickup");
        }
        order.addProperty("unresponsive", false);
        order.add("continue_location", req.json().get("driver_location"));
        return DriverServer.ok(new JsonObject());
    }

    /**
     * Holds an accepted order as unresponsive at its pickup point (the driver has not moved towards
     * it) and returns the body of its slow-reminder push (channel 133).
     */
    public static JsonObject markUnresponsive(DriverServer server, String deliveryOrderId) {
        JsonObject order = orders(server).get(deliveryOrderId);
        order.addProperty("unresponsive", true);
        JsonObject body = new JsonObject();
        body.addProperty("id", deliveryOrderId);
        body.addProperty("driver_delivery_order_id", order.get("driver_delivery_order_id").getAsString());
        body.addProperty("service_type", order.get("service_type").getAsInt());
        return body;
    }

    /**
     * Assigns one delivery order of service type {@code serviceType} (1 food, from a store; 2-4 SPX,
     * from a pickup address) from {@code from} to each drop address, to be taken within
     * {@code takeMillis}, and returns the assignment's push body. An auto-taken assignment
     * ({@code autoTake}) is accepted by the server at once. Each order's id is "do-n" and its code
     * "C-n", n the server's next sequence number.
     */
    public static JsonObject assign(DriverServer server, int serviceType, boolean autoTake, long takeMillis,
                                    String from, String... dropAddresses) {
        long assignmentId = server.nextSeq();
        long takeEnd = server.now() + takeMillis;
        String token = "tk-" + assignmentId;
        JsonArray deliveries = new JsonArray();
        JsonArray routes = new JsonArray();
        for (String dropAddress : dropAddresses) {
            long n = server.nextSeq();
            // Its two stops: the pickup point (location type 1) and the drop address (2).
            for (int locationType = 1; locationType <= 2; locationType++) {
                JsonObject route = new JsonObject();
                route.addProperty("delivery_order_id", "C-" + n);
                route.addProperty("location_type", locationType);
                route.addProperty("distance", 1200 * locationType);
                routes.add(route);
            }
            String deliveryOrderId = "do-" + n;
            JsonObject order = new JsonObject();
            order.addProperty("assignment_id", String.valueOf(assignmentId));
            order.addProperty("token", token);
            order.addProperty("order_code", "C-" + n);
            order.addProperty("status", autoTake ? "accepted" : "assigned");
            order.addProperty("take_end_time", takeEnd);
            order.addProperty("pick_up_seq", orders(server).size() + 1);
            order.addProperty("service_type", serviceType);
            order.addProperty("from", from);
            if (autoTake) order.addProperty("driver_delivery_order_id", "dd-" + assignmentId);
            orders(server).put(deliveryOrderId, order);

            JsonObject detail = new JsonObject();
            detail.addProperty("order_id", "C-" + n);
            detail.addProperty("delivery_order_id", deliveryOrderId);
            JsonObject origin = new JsonObject();
            origin.add("location", location(from, 10.7769, 106.7009));
            if (serviceType == 1) {
                origin.addProperty("name", from);
                detail.add("store", origin);
            } else {
                detail.add("pickup_address", origin);
            }
            JsonObject drop = new JsonObject();
            drop.add("location", location(dropAddress, 10.7626, 106.6602));
            detail.add("drop_address", drop);
            JsonObject delivery = new JsonObject();
            delivery.addProperty("service_type", serviceType);
            delivery.add("delivery_order", detail);
            deliveries.add(delivery);
        }

        JsonObject body = new JsonObject();
        body.addProperty("assignment_id", String.valueOf(assignmentId));
        body.addProperty("assign_type", 1);
        body.addProperty("token", token);
        body.addProperty("take_duration", takeMillis);
        body.addProperty("take_end_time", String.valueOf(takeEnd));
        body.addProperty("auto_take_enabled", autoTake ? 1 : 0);
        body.add("deliveries", deliveries);
        body.add("routes", routes);
        if (autoTake) {
            JsonObject driverOrder = new JsonObject();
            driverOrder.addProperty("id", "dd-" + assignmentId);
            body.add("driver_delivery_order", driverOrder);
        }
        return body;
    }

    /**
     * Assigns a warehouse pickup order (service type 5): the driver picks parcels up at the
     * warehouse and takes them to the drop-off zone. Returns its assignment push body.
     */
    public static JsonObject assignPickup(DriverServer server, boolean autoTake, long takeMillis,
                                          String warehouse, String dropoffZone) {
        long assignmentId = server.nextSeq();
        long takeEnd = server.now() + takeMillis;
        long n = server.nextSeq();
        String pickupOrderId = "do-" + n;
        JsonObject order = new JsonObject();
        order.addProperty("assignment_id", String.valueOf(assignmentId));
        order.addProperty("token", "tk-" + assignmentId);
        order.addProperty("order_code", "C-" + n);
        order.addProperty("status", autoTake ? "accepted" : "assigned");
        order.addProperty("take_end_time", takeEnd);
        order.addProperty("pick_up_seq", orders(server).size() + 1);
        order.addProperty("service_type", 5);
        order.addProperty("from", warehouse);
        order.addProperty("driver_delivery_order_id", "dd-" + assignmentId);
        orders(server).put(pickupOrderId, order);

        JsonObject address = new JsonObject();
        address.addProperty("name", warehouse);
        address.add("location", location(warehouse, 10.8231, 106.6297));
        JsonObject pickup = new JsonObject();
        pickup.addProperty("id", pickupOrderId);
        pickup.addProperty("driver_delivery_order_id", "dd-" + assignmentId);
        pickup.add("pickup_address", address);
        pickup.addProperty("dropoff_zone_name", dropoffZone);
        JsonObject driverOrder = new JsonObject();
        driverOrder.addProperty("id", "dd-" + assignmentId);
        JsonObject body = new JsonObject();
        body.addProperty("assignment_id", String.valueOf(assignmentId));
        body.addProperty("assign_type", 1);
        body.addProperty("token", "tk-" + assignmentId);
        body.addProperty("take_duration", takeMillis);
        body.addProperty("take_end_time", String.valueOf(takeEnd));
        body.addProperty("auto_take_enabled", autoTake ? 1 : 0);
        body.add("pickup_order", pickup);
        body.add("driver_delivery_order", driverOrder);
        return body;
    }

    /** The id of the newest order the server assigned. */
    public static String lastOrderId(DriverServer server) {
        String last = null;
        long newest = -1;
        for (String id : orders(server).keySet()) {
            long n = Long.parseLong(id.substring(3));
            if (n > newest) {
                newest = n;
                last = id;
            }
        }
        return last;
    }

    /**
     * Cancels an accepted order and returns its cancel push body (the cancel pop's data). Its driver
     * delivery order (the orders the driver took together) ends (status 300) when none of them is
     * still accepted; else it goes on (200) with its counts.
     */
    public static JsonObject cancel(DriverServer server, String deliveryOrderId, String storeId) {
        JsonObject order = orders(server).get(deliveryOrderId);
        order.addProperty("status", "cancelled");
        JsonObject cancel = new JsonObject();
        cancel.addProperty("type", 1);
        cancel.addProperty("reason", 1);
        cancel.addProperty("order_id", deliveryOrderId);
        cancel.addProperty("store_id", storeId);
        cancel.addProperty("pop_id", order.get("assignment_id").getAsString());
        cancel.addProperty("service_type", 1);
        cancel.addProperty("quantity", order.get("pick_up_seq").getAsInt());
        JsonObject driverOrder = driverOrder(server, order);
        driverOrder.addProperty("driver_delivery_status", driverOrder.get("open_num").getAsInt() > 0 ? 200 : 300);
        JsonObject body = new JsonObject();
        body.add("cancel_delivery", cancel);
        body.add("driver_delivery_order", driverOrder);
        return body;
    }

    /**
     * Completes an accepted order, which earned {@code shippingFee}, and returns its order-complete
     * push body (channel 13, the app's OrderCompleteInfo) with its driver delivery order's counts.
     */
    public static JsonObject complete(DriverServer server, String deliveryOrderId, String shippingFee) {
        JsonObject order = orders(server).get(deliveryOrderId);
        order.addProperty("status", "completed");
        order.addProperty("shipping_fee", shippingFee);
        JsonObject body = new JsonObject();
        body.add("driver_delivery_order", driverOrder(server, order));
        body.addProperty("service_type", order.get("service_type").getAsInt());
        body.addProperty("shipping_fee", shippingFee);
        return body;
    }

    /** The driver delivery order holding {@code order}: its id and how many of its orders there are, cancelled, completed, still open. */
    private static JsonObject driverOrder(DriverServer server, JsonObject order) {
        String id = order.get("driver_delivery_order_id").getAsString();
        int total = 0, cancelled = 0, completed = 0, open = 0;
        for (JsonObject other : orders(server).values()) {
            if (!other.has("driver_delivery_order_id") || !id.equals(other.get("driver_delivery_order_id").getAsString())) continue;
            total++;
            switch (other.get("status").getAsString()) {
                case "cancelled": cancelled++; break;
                case "completed": completed++; break;
                case "accepted": open++; break;
                default: break;
            }
        }
        JsonObject driverOrder = new JsonObject();
        driverOrder.addProperty("id", id);
        driverOrder.addProperty("total_num", total);
        driverOrder.addProperty("cancel_num", cancelled);
        driverOrder.addProperty("complete_num", completed);
        driverOrder.addProperty("open_num", open);
        return driverOrder;
    }

    /** The server's orders by delivery order id. */
    @SuppressWarnings("unchecked")
    public static Map<String, JsonObject> orders(DriverServer server) {
        return (Map<String, JsonObject>) server.state.get(ORDERS);
    }

    private static JsonObject location(String address, double latitude, double longitude) {
        JsonObject location = new JsonObject();
        location.addProperty("address", address);
        location.addProperty("latitude", latitude);
        location.addProperty("longitude", longitude);
        return location;
    }
}
