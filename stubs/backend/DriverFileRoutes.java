package backend;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The driver file upload on the driver server stand-in, as the self-registration cameras' S3 upload
 * (UploadS3Service, DriverFileApi) posts it: POST api/driver/files/-/action/upload, a multipart form
 * with the upload's scene and the file. The bytes are stored on the file server (GfsRoutes) under
 * their md5, which is the answered file_name; its URL is GET file/&lt;file_name&gt; on this server.
 * The scene of each stored file is kept in {@link #scenes}.
 */
public final class DriverFileRoutes {
    /** The scene each file was uploaded under, by file name. */
    public final Map<String, String> scenes = new ConcurrentHashMap<>();

    private DriverFileRoutes() {
    }

    public static DriverFileRoutes of(DriverServer server) {
        return (DriverFileRoutes) server.state.get("driverFiles");
    }

    public static DriverServer install(DriverServer server) {
        DriverFileRoutes routes = new DriverFileRoutes();
        server.state.put("driverFiles", routes);
        server.route("POST", "/api/driver/files/-/action/upload", (req, s) -> {
            String type = String.valueOf(req.header("content-type"));
            int b = type.indexOf("boundary=");
            if (b < 0) return DriverServer.error(400, 2, "multipart form required");
            Map<String, byte[]> parts = GfsRoutes.multipart(req.body, type.substring(b + 9).replace("\"", "").trim());
            byte[] file = parts.get("file");
            if (file == null || file.length == 0) return DriverServer.error(400, 1, "empty file");
            StringBuilder hex = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(file)) hex.append(String.format("%02x", x));
            String name = hex.toString();
            GfsRoutes.of(s).files.put(name, file);
            routes.scenes.put(name, parts.containsKey("scene") ? new String(parts.get("scene"), StandardCharsets.UTF_8) : "");
            JsonObject data = new JsonObject();
            data.addProperty("file_name", name);
            data.addProperty("url", s.url() + "file/" + name);
            return DriverServer.ok(data);
        });
        return server;
    }
}
