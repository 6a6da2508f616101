/*
 * Combines one session, the player built from that session's native handle and an optional preview
 * view, and passes playback, seek and query calls on to the player. The preview has to be set with
 * setEditorPreview before onPause, onResume or getRenderFrameCnt, because those call it directly.
 * setEditorPreview also hands the session and the player to the preview's manager. free stops and
 * releases the player, then releases the session.
 */
package com.dalveren.sz.solnerix;

import android.bluetooth.BluetoothHeadset;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;

import androidx.annotation.Keep;

import com.dalveren.sz.sargeras.SolneRixSession;
import com.dalveren.sz.sargeras.utils.SolneRixLogger;

import app.device3.FeatureGate;
import app.compat.AopHelper;
import preview.PreviewManager;
import headset.HeadsetStateReceiver;

@Keep
public class SolneRixPlayerController {
  private static final String TAG = "SolneRixPlayerController";
  private final SolneRixSession mEditorSession = new SolneRixSession();
  private final SolneRixPlayer mEditorPlayer;
  private final SolneRixDiagnosisResult mDiagnosisResult = new SolneRixDiagnosisResult();
  private SolneRixPreview mEditorPreview = null;
  private long mNativeSession = 0;
  /**
   * The player is created even when the gate is off; its handle then stays 0 and its calls return
   * failure values. With the gate off, only the registration of the shared headset receiver, which
   * listens for wired headset plugs and Bluetooth headset connection changes, is skipped.
   */
  public SolneRixPlayerController(Context context) {
    mNativeSession = mEditorSession.getNativeSession();

    mEditorPlayer = new SolneRixPlayer(mNativeSession);

    if (!FeatureGate.isEnabled()) {
      SolneRixLogger.e(TAG, "isLoadedNative failed load so");
      return;
    }

    HeadsetStateReceiver receiver = HeadsetStateReceiver.getInstance(context);
    IntentFilter filter = new IntentFilter();
    filter.addAction(AudioManager.ACTION_HEADSET_PLUG);
    filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
    AopHelper.registerReceiverSafely(context, receiver, filter);
  }

  public Bitmap dumpCurrentFrame() {
    if (mEditorPlayer != null) {
      return mEditorPlayer.dumpCurrentFrame();
    }
    return null;
  }

  /**
   * The player is stopped and released before the session whose native handle it was created from.
   */
  public void free() {
    mEditorPlayer.stop();
    mEditorPlayer.release();
    mEditorSession.release();
  }

  /**
   * The same result object is returned on every call, so each call overwrites fields that a caller
   * may still be holding.
   */
  public SolneRixDiagnosisResult getDumpDiagnosisResult() {
    mEditorPlayer.getDumpDiagnosisResult(mDiagnosisResult);
    return mDiagnosisResult;
  }

  /**
   * Pauses preview rendering, passes status 2, then pauses the player. onResume passes status 1
   * and resumes rendering, but it does not restart playback: pause cleared the pending-play flag,
   * so play must be called again.
   */
  public void onPause() {
    mEditorPreview.onPause();
    mEditorPlayer.setApplicationStatus(2);
    mEditorPlayer.pause();
  }

  public void onResume() {
    mEditorPlayer.setApplicationStatus(1);
    mEditorPreview.onResume();
  }

  public void seek(float time) {
    mEditorPlayer.seek(time);
  }

  /**
   * preview must be non-null; its manager receives this controller's session and player.
   */
  public void setEditorPreview(SolneRixPreview preview) {
    this.mEditorPreview = preview;
    PreviewManager previewManager = preview.getPreviewManager();
    previewManager.setSession(mEditorSession);
    previewManager.setPlayer(mEditorPlayer);
  }

  public void seek(float time, boolean isAccurate) {
    mEditorPlayer.seek(time, isAccurate);
  }

  public double getCurrentPosition() {
    return mEditorPlayer.getCurrentPosition();
  }

  @SolneRixPlayerStatusType
  public int getCurrentStatus() {
    return mEditorPlayer.getCurrentStatus();
  }

  public double getDuration() {
    return mEditorPlayer.getDuration();
  }

  public SolneRixPreview getEditorPreview() {
    return mEditorPreview;
  }

  public int getRenderFrameCnt() {
    return mEditorPreview.getRenderFrameCnt();
  }

  public void pause() {
    mEditorPlayer.pause();
  }

  public void play() {
    mEditorPlayer.play();
  }

  public int renderHeight() {
   return  mEditorPlayer.renderHeight();
  }

  public int renderWidth() {
    return mEditorPlayer.renderWidth();
  }

  public void setLoop(boolean loop) {
    mEditorPlayer.setLoop(loop);
  }

  public void setMute(boolean mute) {
    mEditorPlayer.setMute(mute);
  }

  public void setPlayEventListener(SolneRixPlayerEventListener listener) {
    mEditorPlayer.setPlayEventListener(listener);
  }

  public int setRenderWidthAndHeight(int w, int h) {
    return mEditorPlayer.setRenderWidthAndHeight(w, h);
  }

  public void setVolume(float volume) {
    mEditorPlayer.setVolume(volume);
  }

  public void stop() {
    mEditorPlayer.stop();
  }

  public int updateTimeline(SolneRixTimeline timeline) {
    return mEditorPlayer.updateTimeline(timeline);
  }
}
