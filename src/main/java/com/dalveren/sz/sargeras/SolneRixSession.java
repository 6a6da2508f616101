/*
 * Holds a handle to a native session that is created only when FeatureGate is enabled and
 * otherwise stays 0. Every method checks for a nonzero handle and that the "Sargeras" library
 * loads before calling native code; the size getters return 0 otherwise. release and finalize
 * delete and zero the handle, so a later call does nothing.
 */
package com.dalveren.sz.sargeras;

import androidx.annotation.Keep;

import com.dalveren.sz.sargeras.utils.SolneRixLogger;

import app.device3.FeatureGate;
import app.nativelib.NativeLibraryLoader;

/**
 * Keeps the class and its native method names through code shrinking so JNI can still bind them.
 */
@Keep
public class SolneRixSession {

  /**
   * 0 means no live native session.
   */
  private long mNativeSession;
  private static final String TAG = "SolneRixSession";

  public SolneRixSession() {
    if (FeatureGate.isEnabled()) {
      this.mNativeSession = this.createNativeSession(0);
    } else {
      SolneRixLogger.e(TAG, "isLoadedNative failed load so");
    }
  }

  public long getNativeSession() {
    return this.mNativeSession;
  }

  /**
   * Same steps as release; after an explicit release the handle is already 0, so the session is
   * not deleted twice.
   */
  @Override
  public void finalize() throws Throwable {
    super.finalize();
    if (this.mNativeSession != 0L && NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
      this.deleteNativeSession(this.mNativeSession);
      this.mNativeSession = 0L;
    }
  }

  public void release() {
    if (this.mNativeSession != 0L && NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
      this.deleteNativeSession(this.mNativeSession);
      this.mNativeSession = 0L;
    }
  }

  public long renderHeight() {
    return this.mNativeSession != 0L && NativeLibraryLoader.loadNativeLibrary("Sargeras") ? renderNativeHeight(this.mNativeSession) : 0L;
  }

  public long renderWidth() {
    return this.mNativeSession != 0L && NativeLibraryLoader.loadNativeLibrary("Sargeras") ? renderNativeWidth(this.mNativeSession) : 0L;
  }

  private native long createNativeSession(int flags);

  private native void deleteNativeSession(long session);

  private native long renderNativeHeight(long session);

  private native long renderNativeWidth(long session);
}
