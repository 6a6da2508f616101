package backend;

import com.google.gson.JsonObject;

import java.security.MessageDigest;

/**
 * The media server's generic upload on the driver server stand-in, as the app's generic uploader posts it:
 * POST mms/upload?biz=&lt;biz&gt;&amp;type=&lt;kind&gt; with a file's bytes as the body. The bytes are stored on the file
 * server (GfsRoutes) under their md5, which is the image's id; its URL is GET file/&lt;id&gt; on this server.
 */
public final class MmsRoutes {
    private MmsRoutes() {
    }

    static void install(DriverServer server) {
        server.route("POST", "/mms/upload", (req, s) -> {
            if (req.query.get("biz") == null) return DriverServer.error(400, 400, "biz required");
            if (req.body.length == 0) return DriverServer.error(400, 1, "empty file");
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(req.body)) hex.append(String.format("%02x", b));
            String id = hex.toString();
            GfsRoutes.of(s).files.put(id, req.body);
            JsonObject data = new JsonObject();
            data.addProperty("image_id", id);
            data.addProperty("url", s.url() + "file/" + id);
            data.addProperty("origin_url", s.url() + "file/" + id);
            data.addProperty("server_id", "mms-" + req.query.get("biz"));
            return DriverServer.ok(data);
        });
    }
}
