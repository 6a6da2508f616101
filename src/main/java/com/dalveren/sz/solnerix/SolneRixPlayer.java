/*
 * Wraps a native player handle that is created from a session handle, and exposes playback,
 * seeking, rendering and frame-capture calls on it. Most public methods load the native library,
 * check that the handle is nonzero and then forward to a private native method, returning -1, 0,
 * 1000 or nothing when either check fails. Frame capture is a handshake on mDumpObj:
 * dumpCurrentFrame raises a request and waits, and the next drawFrame captures the bitmap and
 * wakes it. Player events are posted to the main thread, where a pending play request kept in
 * needsToPlay can restart playback. release or finalize deletes the handle and sets it to 0.
 */
package com.dalveren.sz.solnerix;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.Keep;

import com.dalveren.sz.sargeras.utils.SolneRixLogger;

import java.util.concurrent.atomic.AtomicBoolean;

import app.device3.FeatureGate;
import app.nativelib.NativeLibraryLoader;

@Keep
public class SolneRixPlayer {
  private static final String TAG = "SolneRixPlayer";

  /**
   * Bound to the main looper, so the listener callbacks posted by notifyEventToSSPEPlayerEvent run
   * on the main thread whatever thread reports the event.
   */
  private final Handler mHandler = new Handler(Looper.getMainLooper());
  /**
   * play sets this to true, and pause, stop and event type 106 set it to false. While it is still
   * true, event type 104 makes the posted runnable call playNative again. It is atomic because
   * callers write it on their own threads and the main-thread runnable reads it.
   */
  private final AtomicBoolean needsToPlay = new AtomicBoolean(false);

  private SolneRixPlayerEventListener mPlayerEventListener;
  /**
   * Zero means there is no native player: creation failed, the feature gate was off, or release or
   * finalize ran. Volatile so that a zero written by release is seen by threads that do not take
   * the instance lock.
   */
  private volatile long mNativePlayer = 0;
  /**
   * Bounds the 5 ms waits in dumpCurrentFrame. The counter starts at 0 and the loop stops once it
   * exceeds 100, that is after 101 waits, roughly half a second at most.
   */
  private static final long mDumpRetryCount = 100;
  //几种状态标志量
  private Object mDumpObj = new Object();
  /**
   * These two flags are only changed inside synchronized(mDumpObj) blocks, in drawFrame and
   * dumpCurrentFrame.
   */
  private boolean mDumpReady = false;//dump完成
  private boolean mDumpRequest = false; //dump请求
  private Bitmap mDumpBitmap = null;

  public void onRendererResume() {

  }

  public void onRendererPause() {

  }

  /**
   * Checks the feature gate rather than loading the library. If the gate is off, or native
   * creation returns 0, the handle stays 0 and later calls return their failure values. Only a
   * nonzero handle is bound to this Java object.
   */
  public SolneRixPlayer(long nativeSession) {
    if (FeatureGate.isEnabled()) {
      mNativePlayer = createNativePlayer(nativeSession);
      if (mNativePlayer == 0) {
        Log.e(TAG, "createNativePlayer failed!");
      } else {
        bindOnEventNative(mNativePlayer, this);
      }
    } else {
      SolneRixLogger.e(TAG, "isLoadedNative failed load so");
    }
  }

  /**
   * Draws one frame. If dumpCurrentFrame has a request pending, it then stores the bitmap from
   * dumpCurrentFrameNative, marks it ready and wakes the waiter. The capture follows the draw
   * call. This method holds the instance lock and then mDumpObj, while dumpCurrentFrame takes only
   * mDumpObj, so a waiting dump never blocks a draw.
   */
  public synchronized void drawFrame() {
    if (!NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
      return;
    }
    if (mNativePlayer != 0) {
      drawFrameNative(mNativePlayer);
      synchronized (mDumpObj) {
        if (mDumpRequest) {
          mDumpRequest = false;
          if (mDumpBitmap != null && mDumpBitmap.isRecycled()) {
            mDumpBitmap.recycle();
            mDumpBitmap = null;
          }
          mDumpBitmap = dumpCurrentFrameNative(mNativePlayer);

          mDumpReady = true;
          // Wakes dumpCurrentFrame right away instead of leaving it to finish its current 5 ms
          // wait.
          mDumpObj.notifyAll();
        }
      }
    }
  }
  /**
   * Raises a request and waits in 5 ms slices. wait releases mDumpObj, which lets drawFrame enter
   * and serve the request. It returns the bitmap drawFrame captured, or on timeout whatever
   * mDumpBitmap held before. If a request is already pending it returns at once without waiting,
   * and an interrupt returns null. A caller on the thread that runs drawFrame can only time out.
   */
  public Bitmap dumpCurrentFrame() {
    synchronized(mDumpObj) {
      if (!mDumpRequest) {
        mDumpRequest = true;
        mDumpReady = false;
        int ii = 0;
        while (!mDumpReady) {
          // On timeout the request is withdrawn, so a later drawFrame will not capture, and ready
          // is set so the flags look like a finished request.
          if (ii > mDumpRetryCount) {
            mDumpRequest = false;
            mDumpReady = true;
            mDumpObj.notifyAll();
            break;
          }
          ++ii;
          try {
            mDumpObj.wait(5);
          } catch (Exception ex) {
            return null;
          }
        }
      }
    }
    return mDumpBitmap;
  }

  /**
   * Deletes the handle if release was never called. Both paths set the handle to 0, so whichever
   * runs second skips deleteNativePlayer.
   */
  @Override
  public void finalize() throws Throwable {
    super.finalize();

    if (mNativePlayer != 0) {
      if (!NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
        return;
      }

      deleteNativePlayer(mNativePlayer);
      mNativePlayer = 0;
    }
  }

  public double getCurrentPosition() {
    if (!NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
      return -1;
    }

    if (mNativePlayer == 0) {
      return -1;
    }

    return getCurrentTimeNative(mNativePlayer);
  }

  /**
   * Returns 1000 in place of a native status when the library or the handle is unavailable.
   */
  @SolneRixPlayerStatusType
  public int getCurrentStatus() {
    if (!NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
      return 1000;
    }

    if (mNativePlayer == 0) {
      return 1000;
    }

    return getCurrentStatusNative(mNativePlayer);
  }

  /**
   * Fills the caller's res in place and leaves it untouched on failure. The instance lock keeps
   * this call from overlapping drawFrame, release, setApplicationStatus and stop.
   */
  public synchronized void getDumpDiagnosisResult(SolneRixDiagnosisResult res) {
    if (!NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
      return;
    }

    if (mNativePlayer == 0) {
      return;
    }

    getDumpDiagnosisResultNative(mNativePlayer, res);
  }

  public double getDuration() {
    if (!NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
      return -1;
    }

    if (mNativePlayer == 0) {
      return -1;
    }

    return getDurationNative(mNativePlayer);
  }

  /**
   * Returns at once if no listener is set, and checks the listener again inside the posted
   * runnable because it may be cleared before the runnable runs.
   */
  public void notifyEventToSSPEPlayerEvent(@SolneRixPlayerStatusType final int type,
      final int errorCode, final String description, final float progress) {
    if (mPlayerEventListener == null) {
      return;
    }

    // On the main thread: type 106 clears the pending play, 107 passes progress to
    // onProgressUpdate, 108 passes errorCode and description to onError, and every type then
    // reaches onPlayerStateChanged.
    mHandler.post(() -> {
      if (mPlayerEventListener == null) {
        return;
      }

      if (type == 106 && needsToPlay.get()) {
        needsToPlay.set(false);
      }

      if (107 == type) {
        mPlayerEventListener.onProgressUpdate(progress);
      }
      if (108 == type) {
        mPlayerEventListener.onError(errorCode, description);
      }
      mPlayerEventListener.onPlayerStateChanged(type);

      // Runs after the state callback, so the listener sees the state first. The flag is not
      // cleared here, so each further 104 event plays again until pause, stop or a 106 event
      // clears it.
      if (type == 104 && needsToPlay.get()) {
        if (!NativeLibraryLoader.loadNativeLibrary("Sargeras") || mNativePlayer == 0) {
          Log.d(TAG, String.format("Player is invalid"));
          return;
        }

        playNative(mNativePlayer);
      }
    });
  }

  /**
   * Returns 0 after forwarding, or -1 when unavailable. Clearing needsToPlay stops a later 104
   * event from resuming playback.
   */
  public int pause() {
    if (!NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
      return -1;
    }

    if (mNativePlayer == 0) {
      return -1;
    }

    needsToPlay.set(false);
    pauseNative(mNativePlayer);
    return 0;
  }

  /**
   * Sets needsToPlay before playNative, so an event reported right after the call already sees the
   * pending play.
   */
  public int play() {
    if (!NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
      return -1;
    }

    if (mNativePlayer == 0) {
      return -1;
    }

    needsToPlay.set(true);
    playNative(mNativePlayer);
    return 0;
  }

  /**
   * Synchronized, so the handle cannot be deleted while drawFrame, getDumpDiagnosisResult,
   * setApplicationStatus or stop hold the instance lock. A second call finds 0 and does nothing.
   */
  public synchronized void release() {
    if (mNativePlayer != 0) {
      if (!NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
        return;
      }

      deleteNativePlayer(mNativePlayer);
      mNativePlayer = 0;
    }
  }

  /**
   * Reports 0, not -1, when the library or the handle is unavailable; renderWidth does the same.
   */
  public int renderHeight() {
    if (!NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
      return 0;
    }

    if (mNativePlayer == 0) {
      return 0;
    }

    return renderHeightNative(mNativePlayer);
  }

  public int renderWidth() {
    if (!NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
      return 0;
    }

    if (mNativePlayer == 0) {
      return 0;
    }

    return renderWidthNative(mNativePlayer);
  }

  public void setPlayEventListener(SolneRixPlayerEventListener listener) {
    mPlayerEventListener = listener;
  }

  public int seek(float time) {
    if (!NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
      return -1;
    }

    if (mNativePlayer == 0) {
      return -1;
    }

    seekNative(mNativePlayer, time);
    return 0;
  }

  public synchronized void setApplicationStatus(int applicationStatus) {
    if (!NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
      return;
    }

    if (mNativePlayer == 0) {
      return;
    }

    setApplicationStatusNative(mNativePlayer, applicationStatus);
  }

  public int setLoop(boolean loop) {
    if (!NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
      return -1;
    }

    if (mNativePlayer == 0) {
      return -1;
    }

    // The native setter takes an int, so true becomes 1 and false becomes 0.
    setLoopNative(mNativePlayer, loop ? 1 : 0);
    return 0;
  }

  public int setMute(boolean mute) {
    if (!NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
      return -1;
    }

    if (mNativePlayer == 0) {
      return -1;
    }

    setMuteNative(mNativePlayer, mute);
    return 0;
  }

  public int setRenderWidthAndHeight(int w, int h) {
    if (!NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
      return -1;
    }

    if (mNativePlayer == 0) {
      return -1;
    }

    setRenderSizeNative(mNativePlayer, w, h);
    return 0;
  }

  public int setVolume(float volume) {
    if (!NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
      return -1;
    }

    if (mNativePlayer == 0) {
      return -1;
    }

    setVolumeNative(mNativePlayer, volume);
    return 0;
  }

  public synchronized int stop() {
    if (!NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
      return -1;
    }

    if (mNativePlayer == 0) {
      return -1;
    }

    needsToPlay.set(false);
    stopNative(mNativePlayer);
    return 0;
  }

  public int updateTimeline(SolneRixTimeline timeline) {
    if (!NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
      return -1;
    }

    if (mNativePlayer == 0) {
      return -1;
    }

    updateTimelineNative(mNativePlayer, timeline);
    return 0;
  }

  /**
   * isPreview is passed as the isAccurate argument of seekAndIsAccurateNative.
   */
  public int seek(float time, boolean isPreview) {
    if (!NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
      return -1;
    }

    if (mNativePlayer == 0) {
      return -1;
    }

    seekAndIsAccurateNative(mNativePlayer, time, isPreview);
    return 0;
  }

  private native long createNativePlayer(long session);

  private native void deleteNativePlayer(long player);

  private native double getCurrentTimeNative(long player);

  private native void getDumpDiagnosisResultNative(long player, SolneRixDiagnosisResult res);

  private native double getDurationNative(long player);

  private native int getCurrentStatusNative(long player);

  private native void drawFrameNative(long player);

  private native Bitmap dumpCurrentFrameNative(long player);

  private native void bindOnEventNative(long player, SolneRixPlayer javaPlayer);

  private native void pauseNative(long player);

  private native void playNative(long player);

  private native int renderHeightNative(long player);

  private native int renderWidthNative(long player);

  private native void seekNative(long player, float time);

  private native void setApplicationStatusNative(long player, int applicationStatus);

  private native void setLoopNative(long player, int loop);

  private native void setMuteNative(long player, boolean mute);

  private native void setRenderSizeNative(long player, int w, int h);

  private native void setVolumeNative(long player, float volume);

  private native void stopNative(long player);

  private native void updateTimelineNative(long player, SolneRixTimeline timeline);

  private native void seekAndIsAccurateNative(long player, float time, boolean isAccurate);
}
