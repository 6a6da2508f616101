package app.download2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import app.cache.manager.CacheManager2;
import app.cache.manager.FileUtils;
import app.log3.MediaLog;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import runtime.AppRuntimeConfig;
import task.TaskExecutor2;

/**
 * Downloads one resource file (a GIF sticker: cache type 103) into the media cache's directory of
 * its type, keyed by the url's MD5, and tells the callback where it is. A file already there is
 * answered at once.
 */
public class DownloadManager {
    private static final String TAG = "SSZDownloadManager";
    private static volatile DownloadManager instance;

    public interface GifLoadCallback {
        void onStart();

        void onPause();

        void onCancel();

        void onSuccess(String filePath);

        void onResume();

        void onError();
    }

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    /** Where the file of url is (or will be) kept for the given cache type. */
    public String getFilePath(int type, String url) {
        String name = url.substring(url.lastIndexOf('/') + 1);
        return CacheManager2.getInstance().getCacheCore().getResourcePath(type, FileUtils.toMd5Key(url), name);
    }

    public void download(int type, String url, GifLoadCallback callback) {
        File target = new File(getFilePath(type, url));
        if (target.exists()) {
            callback.onSuccess(target.getPath());
            return;
        }
        callback.onStart();
        TaskExecutor2.execute(() -> {
            OkHttpClient client = AppRuntimeConfig.getInstance().getNetworkConfig().getClient();
            if (client == null) {
                client = new OkHttpClient();
            }
            File partial = new File(target.getPath() + ".tmp");
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    throw new IllegalStateException("http " + response.code());
                }
                File parent = target.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(partial)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
                if (!partial.renameTo(target)) {
                    throw new IllegalStateException("rename failed");
                }
                callback.onSuccess(target.getPath());
            } catch (Exception e) {
                MediaLog.logDebug(TAG, "download failed: " + url + " " + e);
                partial.delete();
                callback.onError();
            }
        });
    }
}
