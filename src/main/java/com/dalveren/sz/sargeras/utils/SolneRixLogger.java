/*
 * Static logger that writes to logcat, filtered by a console level, and forwards each message at
 * or above a callback level to one registered listener together with an opaque object. The levels
 * run from 0 for debug and verbose, through 1 info and 2 warn, to 3 error. The configuration
 * methods store the Java-side setting first and then load the "Sargeras" native library and push
 * the same setting to it. If loading fails, they log an error and skip only the native call.
 */
package com.dalveren.sz.sargeras.utils;

import android.util.Log;

import androidx.annotation.Keep;

import com.dalveren.sz.solnerix.SolneRixLogCallbackListener;

import java.util.Locale;

import app.nativelib.NativeLibraryLoader;

@Keep
public class SolneRixLogger {
  private static final String TAG = "SolneRixLogger";
  // sdk log 等级
  private static int mShowLevel;
  // 回调等级
  private static int mCallbackLevel;
  /**
   * Handed back unchanged to the listener with every forwarded message.
   */
  private static Object mOpaque;
  private static SolneRixLogCallbackListener mListener;

  /**
   * The thread-name prefix goes only to logcat; the listener receives the bare message.
   */
  public static void d(String tag, String message) {
    if (mShowLevel <= 0)
      Log.d(
          tag, String.format(Locale.US, "[thread:%s], %s", Thread.currentThread().getName(), message));

    SolneRixLogger.onLogCallback(0, message);
  }

  public static void i(String tag, String message) {
    if (mShowLevel <= 1) Log.i(tag, message);

    SolneRixLogger.onLogCallback(1, message);
  }

  public static void w(String tag, String message) {
    if (mShowLevel <= 2) Log.w(tag, message);

    SolneRixLogger.onLogCallback(2, message);
  }

  public static void e(String tag, String message) {
    if (mShowLevel <= 3) Log.e(tag, message);

    SolneRixLogger.onLogCallback(3, message);
  }

  /**
   * Verbose shares level 0 with debug, so both pass or fail the same thresholds.
   */
  public static void v(String tag, String message) {
    if (mShowLevel <= 0) Log.v(tag, message);

    onLogCallback(0, message);
  }

  public static void e(String tag, String message, Throwable e) {
    if (mShowLevel <= 3) Log.e(tag, message, e);

    // Unlike the other levels, the callback text carries the tag and the full stack trace, e.g.
    // "Tag: msg" followed by the trace lines.
    SolneRixLogger.onLogCallback(
        3, String.format(Locale.US, "%s: %s\n%s", tag, message, Log.getStackTraceString(e)));
  }

  @Keep
  public static void onLogCallback(int level, String message) {
    // Reads the field once into a local, so the null check and the call use the same listener even
    // if registration replaces it meanwhile.
    SolneRixLogCallbackListener listener = mListener;
    // With callback level 2, only w and e messages (levels 2 and 3) reach the listener.
    if (listener != null && mCallbackLevel <= level) {
      listener.onLog(level, message, mOpaque);
    }
  }

  public static void registerLogCallback(
      int level, SolneRixLogCallbackListener listener, Object opaque) {
    // The fields are set before the library load, so Java-side forwarding works even when loading
    // fails.
    mListener = listener;
    mCallbackLevel = level;
    mOpaque = opaque;

    if (!NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
      // This error goes through e, so the listener registered just above receives it if the
      // callback level is 3 or lower.
      SolneRixLogger.e(TAG, "isLoadedNative failed load so");
      return;
    }

    setNativeRegisterLogCallback(level);
  }

  public static void setConsoleLogLevel(int level) {
    // The logcat filter is updated before the load, so it takes effect even if the native library
    // is unavailable.
    mShowLevel = level;
    if (!NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
      SolneRixLogger.e(TAG, "isLoadedNative failed load so");
      return;
    }
    setLogLevelNative(level);
  }

  /**
   * Timestamps and thread tags exist only on the native side; nothing is stored in Java, so a
   * failed load leaves the setting unapplied.
   */
  public static void enableLogTimestamps(boolean log) {
    if (!NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
      SolneRixLogger.e(TAG, "isLoadedNative failed load so");
      return;
    }
    enableLogTimestampsNative(log);
  }

  public static void enableLogThreads(boolean log) {
    if (!NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
      SolneRixLogger.e(TAG, "isLoadedNative failed load so");
      return;
    }
    enableLogThreadsNative(log);
  }

  private static native void setLogLevelNative(int level);

  private static native void setNativeRegisterLogCallback(int level);

  private static native void enableLogTimestampsNative(boolean log);

  private static native void enableLogThreadsNative(boolean log);
}
