package app.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.cache.manager.FileUtils;
import app.context.ContextHolder;
import app.log3.MediaLog;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import runtime.AppRuntimeConfig;

/**
 * Downloads sticker GIFs with the SDK's HTTP client into the app cache (gif_<resType>/<md5 of the
 * URL>), one file per URL: a file already there is handed back at once. Callbacks run on the main
 * thread: onStart, then onSuccess(path) or onError.
 */
public final class DownloadManager {
    private static final String TAG = "GifDownloadManager";
    private static final DownloadManager INSTANCE = new DownloadManager();

    /** A GIF download's progress, on the main thread. */
    public interface GifLoadCallback {
        void onStart();

        void onPause();

        void onResume();

        void onCancel();

        void onSuccess(String path);

        void onError();
    }

    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public void download(final int resType, final String url, final GifLoadCallback callback) {
        Context context = ContextHolder.getContext();
        if (context == null || url == null || url.isEmpty()) {
            post(callback, false, null);
            return;
        }
        final File target = new File(getFilePath(resType, url));
        if (target.isFile() && target.length() > 0) {
            post(callback, true, target.getPath());
            return;
        }
        mainHandler.post(() -> {
            if (callback != null) {
                callback.onStart();
            }
        });
        executor.execute(() -> {
            boolean ok = fetch(url, target);
            post(callback, ok, ok ? target.getPath() : null);
        });
    }

    /** Where download(resType, url, ...) keeps the URL's file; it exists once that download succeeded. */
    public String getFilePath(int resType, String url) {
        File dir = new File(ContextHolder.getContext().getCacheDir(), "gif_" + resType);
        return new File(dir, FileUtils.toMd5Key(url)).getPath();
    }

    private boolean fetch(String url, File target) {
        File temp = null;
        try {
            File dir = target.getParentFile();
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                return false;
            }
            temp = File.createTempFile("gif", ".tmp", dir);
            Request request = new Request.Builder().url(url).build();
            try (Response response = AppRuntimeConfig.getInstance().getNetworkConfig().getClient()
                    .newCall(request).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    MediaLog.logDebug(TAG, "download failed, code = " + response.code() + " url = " + url);
                    return false;
                }
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
            }
            return temp.renameTo(target);
        } catch (IOException | RuntimeException e) {
            MediaLog.logDebug(TAG, "download failed: " + e + " url = " + url);
            return false;
        } finally {
            if (temp != null) {
                temp.delete();
            }
        }
    }

    private void post(final GifLoadCallback callback, final boolean ok, final String path) {
        if (callback == null) {
            return;
        }
        mainHandler.post(() -> {
            if (ok) {
                callback.onSuccess(path);
            } else {
                callback.onError();
            }
        });
    }
}
