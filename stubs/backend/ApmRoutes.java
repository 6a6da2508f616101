package backend;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The APM part's endpoints on the driver server stand-in (DriverServer): the log upload that
 * LogUploader posts (api/log/upload.json, a multipart log file with the file's date and the app's
 * ids as headers). Each upload is kept in {@code server.state} under "logUploads" (its headers and
 * body text) and answered with the server's usual result form.
 */
public final class ApmRoutes {
    public static final String LOG_UPLOADS = "logUploads";

    private ApmRoutes() {
    }

    /** One upload as the server received it. */
    public static final class LogUpload {
        public final Map<String, String> headers;
        public final String body;

        LogUpload(Map<String, String> headers, String body) {
            this.headers = headers;
            this.body = body;
        }
    }

    public static DriverServer install(DriverServer server) {
        server.state.put(LOG_UPLOADS, new CopyOnWriteArrayList<LogUpload>());
        server.route("POST", "/api/log/upload.json", (req, s) -> {
            if (req.header("fileDate") == null) {
                return DriverServer.Response.json(200, "{\"code\":400,\"msg\":\"fileDate missing\"}");
            }
            logUploads(s).add(new LogUpload(req.headers, new String(req.body, StandardCharsets.UTF_8)));
            return DriverServer.Response.json(200, "{\"code\":200,\"msg\":\"ok\"}");
        });
        return server;
    }

    @SuppressWarnings("unchecked")
    public static List<LogUpload> logUploads(DriverServer server) {
        return (List<LogUpload>) server.state.get(LOG_UPLOADS);
    }
}
