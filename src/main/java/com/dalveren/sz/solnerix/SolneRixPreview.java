/*
 * A TextureView that hands its window lifecycle and rendering controls to one PreviewManager,
 * which is created with the view and given the view itself. Attach and detach resume and pause the
 * whole manager. The separate onPause and onResume pause and resume rendering only.
 */
package com.dalveren.sz.solnerix;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import preview.PreviewManager;

@Keep
public class SolneRixPreview extends TextureView {
  private final PreviewManager mPreviewManager = new PreviewManager();

  public SolneRixPreview(@NonNull Context context) {
    this(context, null);
  }

  public SolneRixPreview(@NonNull Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SolneRixPreview(@NonNull Context context,
      AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    mPreviewManager.setTextureView(this);
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    // resume runs after super, so the view is already attached. On detach, pause runs before super
    // while the view is still attached.
    mPreviewManager.resume();
  }

  @Override
  public void onDetachedFromWindow() {
    mPreviewManager.pause();
    super.onDetachedFromWindow();
  }

  public double getPreviewFrameRate() {
    return mPreviewManager.getFrameRate();
  }

  /**
   * Exposed so that SolneRixPlayerController can give the manager its session and player.
   */
  public PreviewManager getPreviewManager() {
    return mPreviewManager;
  }

  public int getRenderFrameCnt() {
    return mPreviewManager.takeFrameCount();
  }

  /**
   * Called from SolneRixPlayerController.onPause and onResume, separately from attach and detach.
   */
  public void onPause() {
    mPreviewManager.pauseRendering();
  }

  public void onResume() {
    mPreviewManager.resumeRendering();
  }

  public void queueEvent(Runnable runnable) {
    mPreviewManager.queueRenderEvent(runnable);
  }

  public void requestRender() {
    mPreviewManager.notifyMonitor();
  }

  public void setPreviewFrameRate(double rate) {
    mPreviewManager.setFrameRate(rate);
  }
}
