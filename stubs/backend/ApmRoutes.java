package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.protobuf.CodedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The APM endpoints on the driver server stand-in (DriverServer): the log upload that
 * LogUploader posts (api/log/upload.json, a multipart log file with the file's date and the app's
 * ids as headers). Each upload is kept in {@code server.state} under "logUploads" (its headers and
 * body text) and answered with the server's usual result form.
 * The tracking endpoints the tracker's senders post their batches to: "/tr" (user-behaviour,
 * realtime and data-point events: a JSON array, gzipped when Content-Encoding says so), "/pf"
 * (performance events, the same form) and "/apms" (APM records: protobuf, repeated bytes in
 * field 1). Each batch is kept under "trackingBatches" with its path and its events (the JSON
 * text of each event, or each APM record's bytes).
 * The APM receiver ("receiver/&lt;app id&gt;", PatronusUrls): crash and non-fatal reports (the portal
 * info's JSON, signed headers); each is kept under "crashReports" as its JSON text; a body that is
 * not a JSON object is refused (400).
 */
public final class ApmRoutes {
    public static final String LOG_UPLOADS = "logUploads";
    public static final String TRACKING_BATCHES = "trackingBatches";
    public static final String CRASH_REPORTS = "crashReports";

    /** One batch of tracking events as the server received it. */
    public static final class TrackingBatch {
        public final String path;
        public final List<String> events;
        public final List<byte[]> records;

        TrackingBatch(String path, List<String> events, List<byte[]> records) {
            this.path = path;
            this.events = events;
            this.records = records;
        }
    }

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
        server.state.put(TRACKING_BATCHES, new CopyOnWriteArrayList<TrackingBatch>());
        DriverServer.Handler events = (req, s) -> {
            List<String> list = new ArrayList<>();
            for (JsonElement e : JsonParser.parseString(new String(body(req), StandardCharsets.UTF_8)).getAsJsonArray()) {
                list.add(e.toString());
            }
            trackingBatches(s).add(new TrackingBatch(req.path, list, new ArrayList<>()));
            return DriverServer.Response.json(200, "{\"code\":0}");
        };
        server.route("POST", "/tr", events);
        server.route("POST", "/pf", events);
        server.route("POST", "/apms", (req, s) -> {
            List<byte[]> records = new ArrayList<>();
            CodedInputStream in = CodedInputStream.newInstance(body(req));
            int tag;
            while ((tag = in.readTag()) != 0) {
                if (tag == ((1 << 3) | 2)) {
                    records.add(in.readBytes().toByteArray());
                } else {
                    in.skipField(tag);
                }
            }
            trackingBatches(s).add(new TrackingBatch(req.path, new ArrayList<>(), records));
            return DriverServer.Response.json(200, "{\"code\":0}");
        });
        server.state.put(CRASH_REPORTS, new CopyOnWriteArrayList<String>());
        server.route("POST", "/receiver/*", (req, s) -> {
            String text = new String(req.body, StandardCharsets.UTF_8);
            JsonElement json;
            try {
                json = JsonParser.parseString(text);
            } catch (RuntimeException e) {
                json = null;
            }
            if (json == null || !json.isJsonObject()) {
                return DriverServer.Response.json(400, "{\"code\":400}");
            }
            crashReports(s).add(text);
            return DriverServer.Response.json(200, "{\"code\":0}");
        });
        return server;
    }

    @SuppressWarnings("unchecked")
    public static List<String> crashReports(DriverServer server) {
        return (List<String>) server.state.get(CRASH_REPORTS);
    }

    private static byte[] body(DriverServer.Request req) throws IOException {
        if (!"gzip".equalsIgnoreCase(req.header("content-encoding"))) {
            return req.body;
        }
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(req.body))) {
            return in.readAllBytes();
        }
    }

    @SuppressWarnings("unchecked")
    public static List<TrackingBatch> trackingBatches(DriverServer server) {
        return (List<TrackingBatch>) server.state.get(TRACKING_BATCHES);
    }

    @SuppressWarnings("unchecked")
    public static List<LogUpload> logUploads(DriverServer server) {
        return (List<LogUpload>) server.state.get(LOG_UPLOADS);
    }
}
