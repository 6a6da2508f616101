/*
 * Wraps a native audio player, kept as a long handle, behind Java methods that each check that the
 * "Sargeras" library loads and the handle is nonzero before forwarding the call; otherwise they
 * return a failure value such as -1. The constructor creates the native player only when
 * FeatureGate allows it, then registers this object with the native side for callbacks. Native
 * event and score callbacks are reposted to the main thread, where the registered listeners
 * receive them. play, pause and stop keep a needsToPlay flag that the event callback reads to
 * restart playback after events 104 or 105. release or finalize deletes the native player and
 * zeroes the handle, after which each forwarding method returns its failure value.
 */
package com.dalveren.sz.solnerix;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.Keep;

import com.dalveren.sz.sargeras.utils.SolneRixLogger;

import java.util.concurrent.atomic.AtomicBoolean;

import app.device3.FeatureGate;
import app.nativelib.NativeLibraryLoader;

@Keep
public class SolneRixAudioPlayer {
  private static final String TAG = "SolneRixAudioPlayer";
  /**
   * A value of 0 means the player was never created or has been released. It is volatile so that a
   * zero written by release is seen by threads calling the unsynchronized methods.
   */
  private volatile long mNativePlayer = 0;
  private SolneRixPlayerEventListener mPlayerEventListener;
  private SolneRixAudioScoreListener mAudioScoreListener;
  /**
   * Bound to the main looper, so posted callbacks run on the main thread whatever thread native
   * code calls from.
   */
  private final Handler mHandler = new Handler(Looper.getMainLooper());
  /**
   * Set by play and cleared by pause, stop and event 106. The event callback reads it to decide
   * whether to call native play again.
   */
  private final AtomicBoolean needsToPlay = new AtomicBoolean(false);

  public SolneRixAudioPlayer() {
    if (FeatureGate.isEnabled()) {
      // A zero result means creation failed, and every later forwarding call takes its failure
      // branch.
      mNativePlayer = createNativeAudioPlayer();
      if (mNativePlayer == 0) {
        Log.e(TAG, "createNativePlayer failed!");
      } else {
        // Hands this instance to the native player so it can invoke the callback methods marked as
        // called by native. This is skipped when creation returned 0.
        bindOnEventNativeAudioPlayer(mNativePlayer, this);
      }
    } else {
      SolneRixLogger.e(TAG, "isLoadedNative failed load so");
    }
  }

  public int pause() {
    if (NativeLibraryLoader.loadNativeLibrary("Sargeras") && mNativePlayer != 0) {
      // Cleared before pausing so that a later event 104 or 105 does not resume playback.
      needsToPlay.set(false);
      pauseNativeAudioPlayer(mNativePlayer);
      return 0;
    } else {
      return -1;
    }
  }

  public synchronized int play() {
    if (NativeLibraryLoader.loadNativeLibrary("Sargeras") && mNativePlayer != 0) {
      // Set before the native call so that event callbacks arriving during playback already see
      // the request.
      needsToPlay.set(true);
      playNativeAudioPlayer(mNativePlayer);
      return 0;
    } else {
      return -1;
    }
  }

  /**
   * Synchronized with play and stop, so the handle cannot be zeroed by release while either of
   * those is running.
   */
  public synchronized void release() {
    if (mNativePlayer != 0 && NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
      deleteNativeAudioPlayer(mNativePlayer);
      // Zeroing the handle makes later calls return their failure values and stops finalize from
      // deleting the player again.
      mNativePlayer = 0;
    }
  }

  /** 设定音频文件的播放进度 */
  public int seek(double value) {
    if (NativeLibraryLoader.loadNativeLibrary("Sargeras") && mNativePlayer != 0) {
      seekNativeAudioPlayer(mNativePlayer, value);
      return 0;

    } else {
      return -1;
    }
  }

  /** update timeline */
  public int updateTimeline(SolneRixTimeline timeline) {
    if (NativeLibraryLoader.loadNativeLibrary("Sargeras") && mNativePlayer != 0) {
      updateTimelineNativeAudioPlayer(mNativePlayer, timeline);
      return 0;

    } else {
      return -1;
    }
  }

  /* 设定音量 */
  public int setVolume(double value) {
    if (NativeLibraryLoader.loadNativeLibrary("Sargeras") && mNativePlayer != 0) {
      setVolumeNativeAudioPlayer(mNativePlayer, value);
      return 0;

    } else {
      return -1;
    }
  }

  /* 设定播放模式 */
  public int setLoop(boolean loop) {
    if (NativeLibraryLoader.loadNativeLibrary("Sargeras") && mNativePlayer != 0) {
      // The native side takes an int flag: 1 for loop, 0 for no loop.
      setLoopNativeAudioPlayer(mNativePlayer, loop ? 1 : 0);
      return 0;

    } else {
      return -1;
    }
  }

  /* 设定麦克风插入状态 */
  public int setMicPlugged(boolean plugged) {
    if (NativeLibraryLoader.loadNativeLibrary("Sargeras") && mNativePlayer != 0) {
      setMicPluggedNativeAudioPlayer(mNativePlayer, plugged);
      return 0;
    } else {
      return -1;
    }
  }

  /* 设定是否静音 */
  public int setMute(boolean mute) {
    if (NativeLibraryLoader.loadNativeLibrary("Sargeras") && mNativePlayer != 0) {
      setMuteNativeAudioPlayer(mNativePlayer, mute);
      return 0;
    } else {
      return -1;
    }
  }

  public int flushDataFromMixer() {
    if (!NativeLibraryLoader.loadNativeLibrary("Sargeras") || mNativePlayer == 0) {
      return -1;
    } else {
      flushDataFromMixerNativeAudioPlayer(mNativePlayer);
      return 0;
    }
  }

  public int flushDataFromRecord() {
    if (!NativeLibraryLoader.loadNativeLibrary("Sargeras") || mNativePlayer == 0) {
      return -1;
    } else {
      flushDataFromRecordNativeAudioPlayer(mNativePlayer);
      return 0;
    }
  }

  /**
   * Returns the native result as given, unlike play or seek, which return 0 after a void native
   * call. -1 still means the library or player is missing.
   */
  public int startAudioMixing() {
    if (!NativeLibraryLoader.loadNativeLibrary("Sargeras") || mNativePlayer == 0) {
      return -1;
    } else {
      return startAudioMixingNativeAudioPlayer(mNativePlayer);
    }
  }

  public int stopAudioMixing() {
    if (!NativeLibraryLoader.loadNativeLibrary("Sargeras") || mNativePlayer == 0) {
      return -1;
    } else {
      return stopAudioMixingNativeAudioPlayer(mNativePlayer);
    }
  }

  public int audioScoreInit(SolneRixAudioScoreAttribute audioScoreAttribute) {
    if (!NativeLibraryLoader.loadNativeLibrary("Sargeras") || mNativePlayer == 0) {
      return -1;
    } else {
      return audioScoreInitNativeAudioPlayer(mNativePlayer, audioScoreAttribute);
    }
  }

  /**
   * The size and buffer go to native unchanged, and the int result is passed back as returned.
   */
  public int inqueueDataFromRecord(int size, byte[] bytes) {
    if (!NativeLibraryLoader.loadNativeLibrary("Sargeras") || mNativePlayer == 0) {
      return -1;
    } else {
      return inqueueDataFromRecordNativeAudioPlayer(mNativePlayer, size, bytes);
    }
  }

  public int dequeueDataFromMixer(int size, byte[] bytes) {
    if (!NativeLibraryLoader.loadNativeLibrary("Sargeras") || mNativePlayer == 0) {
      return -1;
    } else {
      return dequeueDataFromMixerNativeAudioPlayer(mNativePlayer, size, bytes);
    }
  }

  public int startAudioScoring() {
    if (!NativeLibraryLoader.loadNativeLibrary("Sargeras") || mNativePlayer == 0) {
      return -1;
    } else {
      return startAudioScoringNativeAudioPlayer(mNativePlayer);
    }
  }

  public int stopAudioScoring() {
    if (!NativeLibraryLoader.loadNativeLibrary("Sargeras") || mNativePlayer == 0) {
      return -1;
    } else {
      return stopAudioScoringNativeAudioPlayer(mNativePlayer);
    }
  }

  public double getAlignSec() {
    if (!NativeLibraryLoader.loadNativeLibrary("Sargeras") || mNativePlayer == 0) {
      // The failure value here is -0.1, not the -1 used by getCurrentPosition and getDuration.
      return -0.1;
    } else {
      return getAlignSecNativeAudioPlayer(mNativePlayer);
    }
  }

  @Override
  public void finalize() throws Throwable {
    // Runs super.finalize first, then deletes the native player only if release has not already
    // zeroed the handle.
    super.finalize();
    if (mNativePlayer != 0 && NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
      deleteNativeAudioPlayer(mNativePlayer);
      mNativePlayer = 0;
    }
  }

  /**
   * 获取当前播放进度
   *
   * @return 播放进度
   */
  public double getCurrentPosition() {
    if (NativeLibraryLoader.loadNativeLibrary("Sargeras") && mNativePlayer != 0) {
      return getCurrentTimeNativeAudioPlayer(mNativePlayer);
    } else {
      return -1;
    }
  }

  /**
   * 获取当前状态
   *
   * @return 播放状态
   */
  @SolneRixPlayerStatusType
  public int getCurrentStatus() {
    if (NativeLibraryLoader.loadNativeLibrary("Sargeras") && mNativePlayer != 0) {
      return getCurrentStatusNativeAudioPlayer(mNativePlayer);
    } else {
      // 1000 is the status reported when the library or native player is unavailable.
      return 1000;
    }
  }

  public double getDuration() {
    if (NativeLibraryLoader.loadNativeLibrary("Sargeras") && mNativePlayer != 0) {
      return getDurationNativeAudioPlayer(mNativePlayer);
    } else {
      return -1;
    }
  }

  public synchronized int stop() {
    if (NativeLibraryLoader.loadNativeLibrary("Sargeras") && mNativePlayer != 0) {
      needsToPlay.set(false);
      stopNativeAudioPlayer(mNativePlayer);
      return 0;
    }
    return -1;
  }

  /**
   * Does no listener work on the calling thread and only posts a runnable to the main handler. The
   * listener is checked here and again inside the runnable, because setPlayEventListener may
   * replace it or set it to null before the runnable runs.
   */
  public void notifyEventToSSPEAudioPlayerEvent(
      int type, int error, String msg, float progress) { // Call by native
    if (mPlayerEventListener != null) {
      mHandler.post(
          () -> {
            // Read into a local so the field cannot change between the null check and the calls
            // below.
            SolneRixPlayerEventListener playerEventListener = mPlayerEventListener;
            if (playerEventListener != null) {
              // Event 106 during requested playback clears the request, so a later 104 or 105 will
              // not restart playback.
              if (106 == type
                  && needsToPlay.get()) {
                needsToPlay.set(false);
              }

              if (107 == type) {
                playerEventListener.onProgressUpdate(progress);
              }

              if (108 == type) {
                playerEventListener.onError(error, msg);
              }

              // Every event type, including 107 and 108, also reaches onPlayerStateChanged after
              // any type-specific callback.
              playerEventListener.onPlayerStateChanged(type);

              // Playback restarts on these events only while needsToPlay is still set. The library
              // and handle are checked again because release may have run before this runnable.
              if (type == 104
                  || type == 105) {
                if (needsToPlay.get()) {
                  if (NativeLibraryLoader.loadNativeLibrary("Sargeras") && mNativePlayer != 0) {
                    playNativeAudioPlayer(mNativePlayer);
                  } else {
                    Log.d(TAG, String.format("Player is invalid"));
                  }
                }
              }
            }
          });
    }
  }

  /**
   * Scores are posted to the main thread and handed to whichever score listener is set when the
   * runnable runs. The float array reference is passed on as received.
   */
  public void notifyAudioScoreToSSPEAudioPlayer(int scoreState, int line,
      float lineScore, float[] score) { // Call by native
    if (mAudioScoreListener != null) {
      mHandler.post(
          () -> {
            SolneRixAudioScoreListener audioScoreListener = mAudioScoreListener;
            if (audioScoreListener != null) {
              audioScoreListener.onAudioScoreUpdate(scoreState, line, lineScore, score);
            }
          });
    }
  }

  /**
   * Events already posted go to whatever listener is set when they run, or are dropped if it is
   * null by then.
   */
  public void setPlayEventListener(SolneRixPlayerEventListener playerEventListener) {
    mPlayerEventListener = playerEventListener;
  }

  public void setAudioScoreListener(SolneRixAudioScoreListener audioScoreListener) {
    mAudioScoreListener = audioScoreListener;
  }

  /**
   * Each native method below takes the handle returned here as its address argument.
   */
  private native long createNativeAudioPlayer();

  private native void deleteNativeAudioPlayer(long address);

  private native void bindOnEventNativeAudioPlayer(
      long address, SolneRixAudioPlayer editorAudioPlayer);

  private native void playNativeAudioPlayer(long address);

  private native void pauseNativeAudioPlayer(long address);

  private native int getCurrentStatusNativeAudioPlayer(long address);

  private native void stopNativeAudioPlayer(long address);

  private native void updateTimelineNativeAudioPlayer(long address,
      SolneRixTimeline editorTimeline);

  private native void seekNativeAudioPlayer(long address, double time);

  private native double getCurrentTimeNativeAudioPlayer(long address);

  private native double getDurationNativeAudioPlayer(long address);

  private native void setVolumeNativeAudioPlayer(long address, double volume);

  private native void setLoopNativeAudioPlayer(long address, int loop);

  private native void setMicPluggedNativeAudioPlayer(long address, boolean micPlugged);

  private native void setMuteNativeAudioPlayer(long address, boolean mute);

  public native int startAudioMixingNativeAudioPlayer(long address);

  public native int stopAudioMixingNativeAudioPlayer(long address);

  public native int startAudioScoringNativeAudioPlayer(long address);

  public native int stopAudioScoringNativeAudioPlayer(long address);

  public native int audioScoreInitNativeAudioPlayer(long address,
      SolneRixAudioScoreAttribute audioScoreInitAttribute);

  public native int inqueueDataFromRecordNativeAudioPlayer(long address, int size, byte[] bytes);

  public native int dequeueDataFromMixerNativeAudioPlayer(long address, int size, byte[] bytes);

  public native void flushDataFromMixerNativeAudioPlayer(long address);

  public native void flushDataFromRecordNativeAudioPlayer(long address);

  private native double getAlignSecNativeAudioPlayer(long address);
}
