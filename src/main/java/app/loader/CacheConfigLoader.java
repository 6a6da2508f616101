/*
 * Fetches the media cache configuration with a GET request and hands the parsed result to a caller
 * callback. The URL comes from SysaLiaUrls, and Gson parses the response body into
 * SSZMediaCacheConfig. When a callback is given, each outcome is reported through onSuccess or
 * onError. Local failures report code -1, while network failures keep the network code.
 */
package app.loader;

import com.google.gson.Gson;
import com.dalveren.sz.sysalia.mediautils.cache.config.SSZMediaCacheConfig;
import com.dalveren.sz.sysalia.mediautils.network.SSZNetWorkResult;

import app.ids.StringRes2;
import app.log3.MediaLog;
import app.network3.NetworkRequest;
import callback.ResultCallback;
import x5.ResourceUtils;

public class CacheConfigLoader {
    /**
     * 加载缓存配置
     */
    public static void loadCacheConfig(final ResultCallback callback) {

        // The request is configured step by step and sent only at the end, after the callback is
        // attached.
        NetworkRequest.Builder<SSZNetWorkResult> builder = new NetworkRequest.Builder<>();
        String url = SysaLiaUrls.getCacheConfigUrl();
        builder.url(url);
        builder.get();
        MediaLog.logDebug("SSZMediaCacheConfigLoadManager", "loadMediaCacheConfig: url = " + url);
        builder.callback(
                new app.network3.ResultCallback<SSZNetWorkResult>() {

                    @Override
                    public boolean onResult(SSZNetWorkResult result, String objectFrom) {
                        MediaLog.logDebug("SSZMediaCacheConfigLoadManager",
                                "onSuccess: result != null? " + (result != null) + " objectFrom != null? " + (objectFrom != null));
                        // The returned boolean tells the network layer whether the result was
                        // handled; it is true only after the config has reached onSuccess.
                        if (result == null) {
                            MediaLog.logDebug("SSZMediaCacheConfigLoadManager", "onSuccess: result is null");
                            if (callback != null) {
                                callback.onError(-1, "result null");
                            }
                            return false;
                        }
                        SSZMediaCacheConfig config;
                        try {
                            Gson gson = new Gson();
                            config = gson.fromJson(result.getResponseString(), SSZMediaCacheConfig.class);
                            // A missing callback is treated like a parse failure, so the method
                            // returns false even when the config parsed.
                            if (config == null || callback == null) {
                                MediaLog.logDebug("SSZMediaCacheConfigLoadManager", "onSuccess: config error");
                                if (callback != null) {
                                    callback.onError(-1, "config error");
                                }
                                return false;
                            }
                            MediaLog.logDebug("SSZMediaCacheConfigLoadManager", "onSuccess: load config from network successfully");
                            callback.onSuccess(config, "from_network");
                            return true;
                        } catch (Throwable e) {
                            MediaLog.logErrorWithThrowable("SSZMediaCacheConfigLoadManager", "onSuccess: fail to parse config", e);
                            if (callback != null) {
                                callback.onError(-1, "exception message:" + e.getMessage());
                            }
                            return false;
                        }
                    }

                    @Override
                    public void onError(int code, String hint) {
                        MediaLog.logDebug("SSZMediaCacheConfigLoadManager", "onError: code = " + code + " hint: " + hint);
                        if (callback != null) {
                            // The network hint is replaced by the localized request-failed text;
                            // only the code is passed through.
                            String defaultTip = ResourceUtils.getString(StringRes2.requestFailedTip);
                            callback.onError(code, defaultTip);
                        }
                    }
                });
        builder.build().execute();
    }
}
