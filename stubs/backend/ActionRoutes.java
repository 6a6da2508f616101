package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The action-required inbox's endpoints on the driver server stand-in (DriverServer): the id list,
 * a page at a time (POST api/v4/notification/get_action_id_list: request_number ids after
 * last_action_id, newest first), and the contents of the ids asked for (POST
 * api/v4/notification/get_action_content_list: actionid_list). The server keeps its actions (the
 * content JSON, with action_id) under "actions" in {@code server.state}, newest first; answers have
 * the shape the app reads: {"error":-99,"data":{"items":[...]},"error_msg":""}.
 */
public final class ActionRoutes {
    public static final String ACTIONS = "actions";

    private ActionRoutes() {
    }

    public static DriverServer install(DriverServer server) {
        server.state.put(ACTIONS, new CopyOnWriteArrayList<JsonObject>());
        server.route("POST", "/api/v4/notification/get_action_id_list", (req, s) -> idPage(s, req.json()));
        server.route("POST", "/api/v4/notification/get_action_content_list", (req, s) -> contents(s, req.json()));
        return server;
    }

    /** Adds an action at the top of the inbox (the newest). */
    public static JsonObject add(DriverServer server, long actionId, int category, String title, String content) {
        JsonObject action = new JsonObject();
        action.addProperty("action_id", actionId);
        action.addProperty("action_cate", category);
        action.addProperty("title", title);
        action.addProperty("content", content);
        action.addProperty("create_time", (int) (server.now() / 1000));
        actions(server).add(0, action);
        return action;
    }

    private static DriverServer.Response idPage(DriverServer server, JsonObject body) {
        int size = body.has("request_number") ? body.get("request_number").getAsInt() : 20;
        JsonElement last = body.get("last_action_id");
        boolean after = last == null || last.isJsonNull();
        JsonArray items = new JsonArray();
        for (JsonObject action : actions(server)) {
            if (items.size() >= size) {
                break;
            }
            if (after) {
                JsonObject item = new JsonObject();
                item.add("action_id", action.get("action_id"));
                item.add("create_time", action.get("create_time"));
                item.addProperty("status", 0);
                items.add(item);
            } else if (action.get("action_id").getAsLong() == last.getAsLong()) {
                after = true;
            }
        }
        return answer(items);
    }

    private static DriverServer.Response contents(DriverServer server, JsonObject body) {
        Set<Long> ids = new HashSet<>();
        if (body.has("actionid_list")) {
            for (JsonElement id : body.getAsJsonArray("actionid_list")) {
                ids.add(id.getAsLong());
            }
        }
        JsonArray items = new JsonArray();
        for (JsonObject action : actions(server)) {
            if (ids.contains(action.get("action_id").getAsLong())) {
                items.add(action);
            }
        }
        return answer(items);
    }

    private static DriverServer.Response answer(JsonArray items) {
        JsonObject data = new JsonObject();
        data.add("items", items);
        JsonObject o = new JsonObject();
        o.addProperty("error", -99);
        o.add("data", data);
        o.addProperty("error_msg", "");
        return DriverServer.Response.json(200, o.toString());
    }

    @SuppressWarnings("unchecked")
    public static List<JsonObject> actions(DriverServer server) {
        return (List<JsonObject>) server.state.get(ACTIONS);
    }
}
