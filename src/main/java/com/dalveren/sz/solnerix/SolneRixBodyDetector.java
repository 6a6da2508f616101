/*
 * Wraps a native body detector built from a model file path and runs it on bitmaps, returning a
 * five-element float array that the native call fills. A lock object serializes detection with
 * release, so the native detector is not deleted while a frame is being processed. If the path is
 * null, FeatureGate is off or creation fails, the handle stays 0 and detection returns an all-zero
 * array.
 */
package com.dalveren.sz.solnerix;

import android.graphics.Bitmap;

import androidx.annotation.Keep;

import com.dalveren.sz.sargeras.utils.SolneRixLogger;

import app.device3.FeatureGate;

@Keep
public class SolneRixBodyDetector {
  private String mModelPath = null;
  /**
   * 0 means no native detector exists. It is volatile so the unlocked first check in
   * detectFrameByBitmap sees a zero written by release.
   */
  private volatile long mNativeAddress = 0;
  private static final String TAG = "SolneRixBodyDetector";
  private Object object = new Object();

  public SolneRixBodyDetector(String modelPath) {
    if (modelPath != null) {
      mModelPath = modelPath;
      if (FeatureGate.isEnabled()) {
        mNativeAddress = createNativeBodyDetector(modelPath);
        if (mNativeAddress == 0) {
          SolneRixLogger.e(TAG, "createNativePlayer failed!");
        }
      } else {
        SolneRixLogger.e(TAG, "isLoadedNative failed load so");
      }
    } else {
      SolneRixLogger.e(TAG, "modelPath is null");
    }
  }

  public float[] detectFrameByBitmap(Bitmap bitmap, int angle) {
    // Five floats, all zero by default, returned unchanged when there is no detector.
    float[] keyPts = new float[5];
    if (mNativeAddress == 0) {
      return keyPts;
    }

    synchronized (object) {
      // Checked again inside the lock because release may have zeroed the handle after the first
      // check.
      if (mNativeAddress == 0) {
        return keyPts;
      }
      int width = bitmap.getWidth();
      int height = bitmap.getHeight();
      // Reduces the angle modulo 360: 450 becomes 90, while negative input stays negative, so -90
      // remains -90.
      angle %= 360;
      nativeProcessByBitmap(mNativeAddress, bitmap, width, height, angle, keyPts);
    }
    return keyPts;
  }

  @Override
  public void finalize() throws Throwable {
    super.finalize();
    // release checks the handle for zero, so finalize after an explicit release does nothing.
    release();
  }

  public void release() {
    synchronized (object) {
      if (mNativeAddress != 0) {
        deleteNativeBodyDetector(mNativeAddress);
        mNativeAddress = 0;
      }
    }
  }

  private native long createNativeBodyDetector(String modelPath);

  private native void deleteNativeBodyDetector(long address);

  private native boolean nativeProcessByBitmap(
      long address, Bitmap bitmap, int width, int height, int angle, float[] param);
}
