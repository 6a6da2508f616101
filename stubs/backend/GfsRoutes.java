package backend;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The file server's chunked upload (POST upload) on the driver server stand-in, as the app's
 * GfsUploader uses it: a form post "obtains" an upload for a file's md5 and size (answered with a
 * RequestID, or FileExist when a file with that md5 is already stored); multipart posts then carry
 * its chunks (requestID, chunkID, file). When every chunk is in, the bytes are joined, their md5 is
 * checked against the obtained one and the file is stored under its FileName; GET file/<FileName>
 * serves it back.
 */
public final class GfsRoutes {

    /** One obtained upload. */
    public static final class Upload {
        public final String md5;
        public final long size;
        public final int chunks;
        public final Map<Integer, byte[]> received = new TreeMap<>();

        Upload(String md5, long size, int chunks) {
            this.md5 = md5;
            this.size = size;
            this.chunks = chunks;
        }
    }

    /** Uploads by RequestID. */
    public final Map<String, Upload> uploads = new ConcurrentHashMap<>();
    /** Stored files by FileName (the md5). */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();

    static void install(DriverServer server) {
        GfsRoutes gfs = new GfsRoutes();
        server.state.put("gfs", gfs);
        server.route("POST", "/upload", (req, s) -> {
            String type = String.valueOf(req.header("content-type"));
            return type.startsWith("multipart/") ? gfs.chunk(req, type) : gfs.obtain(req, s);
        });
        // A stored file, fetched back by its FileName (what the app's downloads read).
        server.route("GET", "/file/*", (req, s) -> {
            byte[] data = gfs.files.get(req.path.substring(req.path.lastIndexOf('/') + 1));
            return data == null ? error(404, 5, "no such file") : DriverServer.Response.bytes(data, "application/octet-stream");
        });
    }

    public static GfsRoutes of(DriverServer server) {
        return (GfsRoutes) server.state.get("gfs");
    }

    private DriverServer.Response obtain(DriverServer.Request req, DriverServer server) {
        Map<String, String> form = req.form();
        String md5 = form.get("md5");
        if (md5 == null || form.get("filesize") == null) return error(400, 1, "md5 and filesize required");
        JsonObject reply = new JsonObject();
        if (files.containsKey(md5)) {
            reply.addProperty("FileExist", true);
            reply.addProperty("FileName", md5);
            return DriverServer.Response.json(200, reply.toString());
        }
        String requestId = "gfs-" + server.nextSeq();
        uploads.put(requestId, new Upload(md5, Long.parseLong(form.get("filesize")),
                Integer.parseInt(form.getOrDefault("chunknum", "1"))));
        reply.addProperty("FileExist", false);
        reply.addProperty("RequestID", requestId);
        return DriverServer.Response.json(200, reply.toString());
    }

    private DriverServer.Response chunk(DriverServer.Request req, String contentType) throws Exception {
        int b = contentType.indexOf("boundary=");
        if (b < 0) return error(400, 2, "no boundary");
        Map<String, byte[]> parts = multipart(req.body, contentType.substring(b + 9).replace("\"", "").trim());
        String requestId = parts.containsKey("requestID") ? new String(parts.get("requestID"), StandardCharsets.UTF_8) : null;
        Upload upload = requestId == null ? null : uploads.get(requestId);
        if (upload == null || !parts.containsKey("file")) return error(400, 3, "unknown requestID or no file");
        int chunkId = Integer.parseInt(new String(parts.getOrDefault("chunkID", "0".getBytes()), StandardCharsets.UTF_8));
        upload.received.put(chunkId, parts.get("file"));
        JsonObject reply = new JsonObject();
        reply.addProperty("RequestID", requestId);
        reply.addProperty("ChunkID", String.valueOf(chunkId));
        reply.addProperty("ChunkIDs", upload.received.keySet().toString());
        if (upload.received.size() == upload.chunks) {
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            for (byte[] part : upload.received.values()) all.write(part);
            byte[] bytes = all.toByteArray();
            StringBuilder hex = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(bytes)) hex.append(String.format("%02x", x));
            if (bytes.length != upload.size || !hex.toString().equalsIgnoreCase(upload.md5)) {
                uploads.remove(requestId);
                return error(400, 4, "md5 or size mismatch");
            }
            files.put(upload.md5, bytes);
            uploads.remove(requestId);
            reply.addProperty("FileName", upload.md5);
        }
        return DriverServer.Response.json(200, reply.toString());
    }

    private static DriverServer.Response error(int http, long code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("ErrorCode", code);
        o.addProperty("ErrorStr", msg);
        return DriverServer.Response.json(http, o.toString());
    }

    /** Parts of a multipart/form-data body by their form name. */
    static Map<String, byte[]> multipart(byte[] body, String boundary) {
        Map<String, byte[]> out = new ConcurrentHashMap<>();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headersEnd < 0 || headersEnd > next) break;
            String headers = new String(body, start, headersEnd - start, StandardCharsets.ISO_8859_1);
            int n = headers.indexOf("name=\"");
            if (n >= 0) {
                String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
                int dataStart = headersEnd + 4;
                int dataEnd = next - 2; // the CRLF before the next delimiter
                byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
                System.arraycopy(body, dataStart, data, 0, data.length);
                out.put(name, data);
            }
            pos = next;
        }
        return out;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
