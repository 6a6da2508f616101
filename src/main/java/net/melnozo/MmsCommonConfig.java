/*
 * Holds the shared dependencies for mms code: an OkHttpClient with 30-second connect, read and
 * write timeouts, a five-thread fixed pool, and a logging callback. getCallback returns the
 * callback field when it is set, and otherwise a default that writes to Log.d, so callers always
 * get a non-null Callback2.
 */
package net.melnozo;

import android.util.Log;

import androidx.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * mms内所有外部依赖，请增加在这里
 */
public class MmsCommonConfig {

    public final OkHttpClient httpClient;
    public final ExecutorService executor;

    {
        // Instance initializer: it runs for every new MmsCommonConfig, so each instance builds its
        // own client and its own thread pool.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        httpClient = builder.build();
        executor = Executors.newFixedThreadPool(5);
    }

    public Callback2 callback;
    public final Callback2 defaultCallback = new Callback2() {
        @Override
        public void log(String logTag, String logLevel, String logMessage) {
            // Adds a fixed prefix to logTag, ignores logLevel and logs everything at debug level.
            Log.d("default log" + logTag, logMessage);
        }
    };

    /**
     * 返回已设置的回调，未设置时返回默认回调
     */
    @NonNull
    public Callback2 getCallback() {
        // The field is re-read on every call, so a callback assigned later takes effect at once.
        if (callback != null) {
            Log.d("MMSCommonConfig", "use mCallback");
            return callback;
        } else {
            Log.d("MMSCommonConfig", "use mDefaultCommonCallback");
            return defaultCallback;
        }
    }

    public interface Callback2 {
        void log(String logTag, String logLevel, String logMessage);
    }
}
