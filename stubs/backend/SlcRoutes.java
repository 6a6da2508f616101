package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The selfie check (face verification) API on the driver server stand-in: the pending check tasks of an area,
 * whether check-in needs a check there, and the comparison of a face vector with the driver's ID vector. Tasks are
 * added with POST stub/slc/task (body: trigger_type, driver_delivery_id, expire_time, area_id); POST
 * stub/slc/requirement?need=true|false sets the check-in rule; POST stub/slc/id_vector (body: face_img_embedding)
 * sets the ID's vector and gives the driver FAIL_QUOTA failed comparisons.
 */
public final class SlcRoutes {
    /** The tasks the server holds (each a task JSON with its area_id). */
    public final List<JsonObject> tasks = new CopyOnWriteArrayList<>();
    public volatile boolean checkInNeedsCheck;
    /** The driver's ID face vector that comparisons are made against (none: nothing matches). */
    public volatile float[] idVector;
    public volatile int remainingFailures = FAIL_QUOTA;
    static final int FAIL_QUOTA = 3;
    /** Cosine similarity from which a face matches the ID. */
    static final double MATCH = 0.95;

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
        server.route("POST", "/stub/slc/id_vector", (req, s) -> {
            slc.idVector = floats(req.json().getAsJsonArray("face_img_embedding"));
            slc.remainingFailures = FAIL_QUOTA;
            return DriverServer.ok(new JsonObject());
        });
        // final_result: 1 matched, 2 not matched (failures left), 3 no failures left; an expired task is
        // business error 1228008.
        server.route("POST", "/api/driver/face_verification/vector_compare", (req, s) -> {
            JsonObject body = req.json();
            if (!body.has("face_img") || !GfsRoutes.of(s).files.containsKey(body.get("face_img").getAsString())) {
                return DriverServer.error(400, 400, "face_img not uploaded");
            }
            if (!body.has("face_img_embedding")) return DriverServer.error(400, 400, "face_img_embedding required");
            if (body.has("task_id")) {
                for (JsonObject t : slc.tasks) {
                    if (body.get("task_id").getAsString().equals(t.get("id").getAsString())
                            && t.has("expire_time") && t.get("expire_time").getAsLong() < System.currentTimeMillis()) {
                        return DriverServer.error(200, 1228008, "task expired");
                    }
                }
            }
            float[] id = slc.idVector;
            JsonObject data = new JsonObject();
            data.addProperty("id", String.valueOf(s.nextSeq()));
            data.addProperty("max_vector_comparison_fail_quota", FAIL_QUOTA);
            if (id != null && cosine(id, floats(body.getAsJsonArray("face_img_embedding"))) >= MATCH) {
                data.addProperty("final_result", 1);
            } else if (slc.remainingFailures > 1) {
                slc.remainingFailures--;
                data.addProperty("final_result", 2);
            } else {
                slc.remainingFailures = 0;
                data.addProperty("final_result", 3);
                JsonObject restriction = new JsonObject();
                restriction.addProperty("code", 10003);
                restriction.addProperty("deadline", String.valueOf(System.currentTimeMillis() + 24 * 3600_000L));
                data.add("driver_restriction", restriction);
            }
            data.addProperty("remaining_vector_comparison_fail_quota", slc.remainingFailures);
            return DriverServer.ok(data);
        });
        server.route("POST", "/stub/slc/requirement", (req, s) -> {
            slc.checkInNeedsCheck = Boolean.parseBoolean(req.query.get("need"));
            JsonObject data = new JsonObject();
            data.addProperty("is_need_face_verification", slc.checkInNeedsCheck);
            return DriverServer.ok(data);
        });
    }

    private static float[] floats(JsonArray array) {
        float[] v = new float[array.size()];
        for (int i = 0; i < v.length; i++) v[i] = array.get(i).getAsFloat();
        return v;
    }

    private static double cosine(float[] a, float[] b) {
        if (a.length != b.length || a.length == 0) return 0;
        double dot = 0, na = 0, nb = 0;
        for (int i = 0; i < a.length; i++) {
            dot += a[i] * b[i];
            na += a[i] * a[i];
            nb += b[i] * b[i];
        }
        return na == 0 || nb == 0 ? 0 : dot / Math.sqrt(na * nb);
    }

    public static SlcRoutes of(DriverServer server) {
        return (SlcRoutes) server.state.get("slc");
    }
}
