package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The selfie check (face verification) API on the driver server stand-in: the pending check tasks of an area and
 * whether check-in needs a check there. Tasks are added with POST stub/slc/task (body: trigger_type,
 * driver_delivery_id, expire_time, area_id); POST stub/slc/requirement?need=true|false sets the check-in rule.
 */
public final class SlcRoutes {
    /** The tasks the server holds (each a task JSON with its area_id). */
    public final List<JsonObject> tasks = new CopyOnWriteArrayList<>();
    public volatile boolean checkInNeedsCheck;

    private SlcRoutes() {
    }

    static void install(DriverServer server) {
        SlcRoutes slc = new SlcRoutes();
        server.state.put("slc", slc);
        server.route("GET", "/api/driver/face_verification/tasks", (req, s) -> {
            String area = req.query.get("area_id");
            if (area == null) return DriverServer.error(400, 400, "area_id required");
            JsonArray list = new JsonArray();
            for (JsonObject t : slc.tasks) {
                if (!t.has("area_id") || area.equals(t.get("area_id").getAsString())) list.add(t);
            }
            JsonObject data = new JsonObject();
            data.add("tasks", list);
            return DriverServer.ok(data);
        });
        server.route("GET", "/api/driver/face_verification/requirement", (req, s) -> {
            if (req.query.get("area_id") == null) return DriverServer.error(400, 400, "area_id required");
            JsonObject data = new JsonObject();
            data.addProperty("is_need_face_verification", slc.checkInNeedsCheck);
            return DriverServer.ok(data);
        });
        server.route("POST", "/stub/slc/task", (req, s) -> {
            JsonObject task = req.json();
            task.addProperty("id", String.valueOf(s.nextSeq()));
            if (!task.has("task_status")) task.addProperty("task_status", 0);
            slc.tasks.add(task);
            return DriverServer.ok(task);
        });
        server.route("POST", "/stub/slc/requirement", (req, s) -> {
            slc.checkInNeedsCheck = Boolean.parseBoolean(req.query.get("need"));
            JsonObject data = new JsonObject();
            data.addProperty("is_need_face_verification", slc.checkInNeedsCheck);
            return DriverServer.ok(data);
        });
    }

    public static SlcRoutes of(DriverServer server) {
        return (SlcRoutes) server.state.get("slc");
    }
}
