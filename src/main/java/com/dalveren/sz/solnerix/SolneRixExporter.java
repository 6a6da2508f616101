/*
 * Runs a native export: the constructor creates a native exporter handle, init passes it the
 * timeline, config and this object, start and stop control the run, and release frees the handle.
 * Export events arrive through notifyToSolneRixExporter, which reposts them to the main thread and
 * maps the event codes to listener callbacks. The handle is volatile, so the zero that release
 * writes is visible on other threads.
 */
package com.dalveren.sz.solnerix;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalveren.sz.sargeras.utils.SolneRixLogger;

import app.device3.FeatureGate;
import app.nativelib.NativeLibraryLoader;

@Keep
public class SolneRixExporter {
    private static final String TAG = SolneRixExporter.class.getSimpleName();
    /**
     * Inclusive error code range [-10000, -9000] that notifyToSolneRixExporter reports as an audio
     * extraction error.
     */
    private static final int EXTRACT_AUDIO_ERROR_CODE_END = -9000;
    private static final int EXTRACT_AUDIO_ERROR_CODE_START = -10000;
    /**
     * Bound to the main looper, so every listener callback runs on the main thread whatever thread
     * reported the event.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    @Nullable
    private SolneRixExportListener mListener;
    private volatile long mNativeExporter = 0;

    /**
     * When FeatureGate is off, or native creation returns 0, the handle stays 0 and release skips
     * the native free.
     */
    public SolneRixExporter() {
        if(!FeatureGate.isEnabled()) {
            SolneRixLogger.e(TAG, "isLoadedNative failed load so");
            return;
        }

        mNativeExporter = createNativeExporter();
        if (mNativeExporter == 0)
            Log.e(TAG, "createNativeExporter failed!");
    }

    private native long createNativeExporter();

    private native void releaseNative(long nativeExporter);

    private native void initNative(long nativeExporter, SolneRixTimeline timeline, SolneRixExportConfig config, SolneRixExporter exporter);

    private native void startNative(long nativeExporter);

    private native void stopNative(long nativeExporter);

    /**
     * Native init runs before mListener is set. Any event reported during init is dropped by the
     * null check in notifyToSolneRixExporter.
     */
    public void init(@NonNull SolneRixTimeline timeline, @NonNull SolneRixExportConfig config, SolneRixExportListener listener) {
        if (NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
            initNative(mNativeExporter, timeline, config, this);
        }
        mListener = listener;
    }

    /**
     * The outer null check skips posting when there is no listener. The posted task reads
     * mListener again because release may clear it before the task runs, and events that come in
     * after that are dropped.
     */
    public void notifyToSolneRixExporter(final int type, final int code, final String msg, final float progress, @Nullable final SolneRixExportInfo info) {
        if (mListener != null) {
            mHandler.post(() -> {
                SolneRixExportListener listener = mListener;
                if (listener != null) {
                    switch (type) {
                        // Event codes are 201 start, 202 complete, 203 stop, 204 progress and 205
                        // error; any other code is ignored.
                        case 201:
                            listener.onStart(null);
                            break;
                        case 202:
                            // info is passed through as given and may be null.
                            listener.onComplete(info, null);
                            break;
                        case 203:
                            listener.onStop(null);
                            break;
                        case 204:
                            listener.onProgress(progress);
                            break;
                        case 205:
                            // For example, code -9500 falls within [-10000, -9000] and gives
                            // onError(1, -9500, msg), while -8999 or -10001 gives onError(0, ...).
                            boolean extractError = code >= EXTRACT_AUDIO_ERROR_CODE_START && code <= EXTRACT_AUDIO_ERROR_CODE_END;
                            listener.onError(extractError ? 1 : 0, code, msg);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * The handle is copied and the field zeroed before the native free, so other threads reading
     * the volatile field see 0 rather than a handle being freed.
     */
    public void release() {
        if (mNativeExporter != 0 && NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
            long nativeExporter = mNativeExporter;
            mNativeExporter = 0;
            releaseNative(nativeExporter);
        }
        // Clearing the listener makes any events already posted to the main thread drop out at the
        // inner null check.
        mListener = null;
    }

    /**
     * Call after init, so the listener is already set when events come in.
     */
    public void start() {
        if (NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
            startNative(mNativeExporter);
        }
    }

    public void stop() {
        if (NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
            stopNative(mNativeExporter);
        }
    }
}
