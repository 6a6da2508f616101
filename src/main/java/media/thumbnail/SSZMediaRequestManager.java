/*
 * Builds bitmap requests on a RequestManager and wraps each one in a MediaImageRequest bound to
 * the same context. URI and path loads first look, in list order, for a registered BaseUriLoader
 * whose supports accepts the URI, and attach it as the model loader. If none matches, the URI or
 * string goes to the RequestManager's default loading. Every request gets the same
 * Integer.MIN_VALUE override size. pauseRequests and resumeRequests forward to the RequestManager
 * unless SSZMediaImageLoader reports the context's activity destroyed.
 */
package media.thumbnail;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.dalveren.sz.sysalia.mediautils.loader.MediaImageRequest;
import com.dalveren.sz.sysalia.mediautils.loader.SSZMediaImageLoader;

import app.imageloader.RequestManager;

import app.log3.MediaLog;

import java.io.File;
import java.util.List;

public class SSZMediaRequestManager {

    public final RequestManager requestManager;
    public final Context context;
    /**
     * Custom loaders are tried in list order; a null list or null entries are skipped.
     */
    public final List<BaseUriLoader> loaders;

    public SSZMediaRequestManager(Context context, RequestManager requestManager, List<BaseUriLoader> loaders) {
        this.context = context;
        this.requestManager = requestManager;
        this.loaders = loaders;
    }

    /**
     * Resource ids never go through the custom loaders.
     */
    public MediaImageRequest loadResource(int resourceId) {
        return new MediaImageRequest(context, requestManager.asBitmap()
                .loadResource(resourceId).setOverrideSize(Integer.MIN_VALUE, Integer.MIN_VALUE));
    }

    public MediaImageRequest loadUri(Uri uri) {
        MediaImageRequest request = createLoaderRequest(uri);
        if (request != null) {
            return request;
        }
        return new MediaImageRequest(context, requestManager.asBitmap()
                .load(uri).setOverrideSize(Integer.MIN_VALUE, Integer.MIN_VALUE));
    }

    public MediaImageRequest loadPath(String path) {
        //normalize path
        path = normalizePath(path);

        // After normalization, a path whose parsed scheme matches a custom loader, such as
        // videocover or audioimg, is routed to that loader; any other path goes to loadUrl.
        MediaImageRequest request = createPathRequest(path);
        if (request != null) {
            return request;
        }
        return new MediaImageRequest(context, requestManager.asBitmap()
                .loadUrl(path).setOverrideSize(Integer.MIN_VALUE, Integer.MIN_VALUE));
    }

    /** The call form most callers use: a path or URL string, loaded as loadPath does. */
    public MediaImageRequest load(String path) {
        return loadPath(path);
    }

    public final String normalizePath(String path) {
        if (!TextUtils.isEmpty(path) && path.startsWith("file://")) {
            try {
                String realPath = path.substring(7);
                Uri fileUri = Uri.fromFile(new File(realPath));
                if (fileUri != null) {
                    path = fileUri.toString();
                }
            } catch (Throwable e) {
                MediaLog.logErrorWithThrowable("SSZMediaRequestManager", "fail to normalize file path, path = " + path, e);
            }
        }
        return path;
    }

    public final MediaImageRequest createLoaderRequest(Uri uri) {
        if (uri == null) {
            return null;
        }
        if (loaders != null) {
            int size = loaders.size();
            // The first match wins, so an earlier loader takes precedence over a later one that
            // supports the same scheme; null is returned when none matches, so the caller can fall
            // back.
            for (int i = 0; i < size; i++) {
                BaseUriLoader baseUriLoader = loaders.get(i);
                if (baseUriLoader != null && baseUriLoader.supports(uri)) {
                    return new MediaImageRequest(context, requestManager.asBitmap()
                            .load(uri)
                            .setModelLoader(baseUriLoader).setOverrideSize(Integer.MIN_VALUE, Integer.MIN_VALUE));
                }
            }
        }
        return null;
    }

    public final MediaImageRequest createPathRequest(String path) {
        // A null path or a parse failure leaves uri null, so createLoaderRequest returns null and
        // loadPath uses its fallback.
        Uri uri = null;
        if (path != null) {
            try {
                uri = Uri.parse(path);
            } catch (Exception e) {
                MediaLog.logErrorWithThrowable("SSZMediaRequestManager", "Illegal path: " + path, e);
            }
        } else {
            MediaLog.logDebug("SSZMediaRequestManager", "path is null");
        }
        return createLoaderRequest(uri);
    }

    public void pauseRequests() {
        // Skips the call when the context's activity is gone; any Throwable from the
        // RequestManager is logged and swallowed, so callers never see it.
        if (SSZMediaImageLoader.isActivityDestroyed(context)) {
            MediaLog.logDebug("SSZMediaRequestManager", "pauseRequests: activity is destroyed");
            return;
        }
        try {
            requestManager.pauseRequests();
        } catch (Throwable e) {
            MediaLog.logErrorWithThrowable("SSZMediaRequestManager", "fail to pause requests", e);
        }
    }

    public void resumeRequests() {
        // Mirrors pauseRequests: same destroyed-activity check and same swallow-and-log handling.
        if (SSZMediaImageLoader.isActivityDestroyed(context)) {
            MediaLog.logDebug("SSZMediaRequestManager", "resumeRequests: activity is destroyed");
            return;
        }
        try {
            requestManager.resumeRequests();
        } catch (Throwable e) {
            MediaLog.logErrorWithThrowable("SSZMediaRequestManager", "fail to resume requests", e);
        }
    }
}
