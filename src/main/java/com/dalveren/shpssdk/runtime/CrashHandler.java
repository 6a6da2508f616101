/*
 * Lazily created singleton that handles uncaught exceptions: it passes each throwable to an
 * optional callback and then logs it. It has an effect only after being registered as a thread or
 * default uncaught-exception handler.
 */
package com.dalveren.shpssdk.runtime;

import android.util.Log;

import androidx.annotation.NonNull;

import com.dalveren.shpssdk.codec.XorHexCodec;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public interface UncaughtCallback {
        void onUncaughtException(Thread thread, Throwable throwable);
    }

    public static final String TAG = CrashHandler.class.getSimpleName();

    private UncaughtCallback callback;

    /**
     * Holder idiom: the JVM creates INSTANCE on first access to this nested class, which gives
     * thread-safe lazy creation without locking.
     */
    public static final class InstanceHolder {
        private static final CrashHandler INSTANCE = new CrashHandler();

        private InstanceHolder() {
        }

        public static CrashHandler getInstance() {
            return INSTANCE;
        }
    }

    public static CrashHandler getInstance() {
        return InstanceHolder.getInstance();
    }

    private CrashHandler() {
    }

    @Override
    public void uncaughtException(@NonNull Thread t, @NonNull Throwable e) {
        if (callback != null) {
            callback.onUncaughtException(t, e);
        }
        Log.e(TAG, XorHexCodec.decode("0218161702101F03330F151006031E1819", "wvuvwwwwv") + e.toString());
    }

    public void setCallback(UncaughtCallback callback) {
        this.callback = callback;
    }


}
