package genericupload;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dalveren.mms.mmsgenericuploader.UploadDef;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.support2.GlobalConfig;
import config.UploadConfig;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The media server's generic uploader, one per business: each file of a batch is posted to the media upload
 * endpoint under the driver server's base URL ({@code mms/upload?biz=<biz>&type=<kind>}, the file's bytes as the
 * body); the server answers the stored image's id and URLs. Files go one after another on a background thread;
 * progress and the batch's result come back through the callback there.
 */
public final class GenericUploader {
    private static final Map<Integer, GenericUploader> INSTANCES = new ConcurrentHashMap<>();
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "generic-uploader");
        t.setDaemon(true);
        return t;
    });
    private static OkHttpClient defaultClient;

    private final int bizCode;
    private final Context context;

    private GenericUploader(int bizCode, Context context) {
        this.bizCode = bizCode;
        this.context = context;
    }

    public static GenericUploader getInstance(int bizCode, Context context) {
        GenericUploader uploader = INSTANCES.get(bizCode);
        if (uploader == null) {
            uploader = new GenericUploader(bizCode, context == null ? null : context.getApplicationContext());
            GenericUploader prev = INSTANCES.putIfAbsent(bizCode, uploader);
            if (prev != null) {
                uploader = prev;
            }
        }
        return uploader;
    }

    /** Keeps a business's upload settings (its HTTP client and experiment parameters). */
    public static void saveConfig(int bizCode, UploadBizConfig config) {
        UploadConfig.setConfig(bizCode, config);
    }

    public void upload(@NonNull UploadParams params, @NonNull BatchUploadCallback callback) {
        EXECUTOR.execute(() -> callback.onResult(uploadAll(params, callback)));
    }

    private UploadBatchResult uploadAll(UploadParams params, BatchUploadCallback callback) {
        List<UploadFile> files = params.files == null ? new ArrayList<>() : params.files;
        long total = 0;
        for (UploadFile file : files) {
            total += new File(file.path).length();
        }
        UploadBatchResult batch = new UploadBatchResult();
        batch.results = new ArrayList<>();
        long done = 0;
        for (int i = 0; i < files.size(); i++) {
            UploadFile file = files.get(i);
            UploadDef.MimeType type = file.mimeType != null ? file.mimeType : params.mimeType;
            UploadResultModel result = uploadOne(file.path, type);
            if (result.imageOriginUrl == null) {
                // A file that was not stored keeps the path it was sent from as its origin.
                result.imageOriginUrl = file.path;
            }
            batch.results.add(result);
            long size = new File(file.path).length();
            done += size;
            callback.onFileProgress(size, size, i);
            callback.onProgress(done, total);
            if (result.retCode != 0 && batch.retCode == 0) {
                batch.retCode = result.retCode;
                batch.descMsg = result.descMsg;
            }
        }
        return batch;
    }

    private UploadResultModel uploadOne(String path, UploadDef.MimeType type) {
        UploadResultModel result = new UploadResultModel();
        File file = new File(path);
        result.fileSize = file.length();
        if (!file.isFile()) {
            result.retCode = -1;
            result.descMsg = "no such file: " + path;
            return result;
        }
        String url = GlobalConfig.INSTANCE.getFoodyBaseUrl() + "mms/upload?biz=" + bizCode
                + "&type=" + (type == null ? UploadDef.MimeType.IMAGE : type).name().toLowerCase();
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(file, MediaType.parse("application/octet-stream")))
                .build();
        try (Response response = client().newCall(request).execute()) {
            String body = response.body() == null ? "" : response.body().string();
            if (!response.isSuccessful()) {
                result.retCode = response.code();
                result.descMsg = "http " + response.code();
                return result;
            }
            JsonElement parsed = JsonParser.parseString(body);
            JsonObject envelope = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
            result.retCode = envelope.has("code") ? envelope.get("code").getAsInt() : -1;
            result.descMsg = envelope.has("msg") && !envelope.get("msg").isJsonNull() ? envelope.get("msg").getAsString() : null;
            JsonObject data = envelope.has("data") && envelope.get("data").isJsonObject() ? envelope.getAsJsonObject("data") : null;
            if (result.retCode == 0 && data != null) {
                result.imageId = string(data, "image_id");
                result.imageUrl = string(data, "url");
                result.imageOriginUrl = data.has("origin_url") ? string(data, "origin_url") : result.imageUrl;
                result.serverId = string(data, "server_id");
            } else if (result.retCode == 0) {
                result.retCode = -1;
                result.descMsg = "no data";
            }
        } catch (Exception e) {
            result.retCode = -1;
            result.descMsg = String.valueOf(e.getMessage());
        }
        return result;
    }

    private static String string(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private OkHttpClient client() {
        UploadBizConfig config = UploadConfig.getConfig(bizCode);
        if (config != null && config.client != null) {
            return config.client;
        }
        synchronized (GenericUploader.class) {
            if (defaultClient == null) {
                defaultClient = new OkHttpClient();
            }
            return defaultClient;
        }
    }
}
