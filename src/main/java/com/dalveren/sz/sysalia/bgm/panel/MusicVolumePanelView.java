/*
 * Shows two seek bars, one for the original audio and one for the music, and turns their progress
 * divided by 100 into volume rates reported through VolumeChangeCallback. Live changes are
 * reported only while a bar is enabled, while stop-tracking events are reported regardless.
 * Enabling or disabling a bar swaps its drawables, and disabling also zeroes its progress.
 */
package com.dalveren.sz.sysalia.bgm.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalveren.sz.sysalia.data.MusicInfo;
import com.dalveren.sz.sysalia.widget.IndicatorSeekBar;

import app.ids.DrawableRes2;
import app.ids.ResourceIds;
import app.ids.StringRes2;
import app.ids.ViewIds;
import app.log3.MediaLog;
import res.ResourceUtils;
import app.ui2.ViewGestureUtils;

public class MusicVolumePanelView extends RelativeLayout {

  public TextView firstLineText;
  public TextView secondLineText;
  public IndicatorSeekBar originalSeekBar;
  public IndicatorSeekBar musicSeekBar;

  public String jobId;
  public int pageIndexNumber;

  public VolumeChangeCallback callback;

  public MusicVolumePanelView(Context context) {
    this(context, null);
  }

  public MusicVolumePanelView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public MusicVolumePanelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView();
  }

  public int getMusicSeekBarProgress(){
    return musicSeekBar.getProgress();
  }

  /**
   * A disabled music bar counts as full volume, 1.0; otherwise progress 45 gives 0.45.
   */
  public float getMusicVolume() {
    return musicSeekBar.isEnabled() ? (musicSeekBar.getProgress() / 100.0f) : 1.0f;
  }

  public int getOriginalSeekBarProgress(){
    return originalSeekBar.getProgress();
  }

  /**
   * Consumes every touch that reaches the panel itself, so it is not passed on to views behind it.
   */
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    return true;
  }

  /**
   * Both bars are set to 100 before the listeners are bound. The music bar is then disabled, which
   * sets it back to 0, while the original bar stays at 100.
   */
  public final void initView() {
    View vg = LayoutInflater.from(getContext()).inflate(ResourceIds.music_volume_panel_view, this, true);
    firstLineText = vg.findViewById(ViewIds.first_line_text);
    secondLineText = vg.findViewById(ViewIds.second_line_text);
    originalSeekBar = vg.findViewById(ViewIds.original_seek_bar);
    musicSeekBar = vg.findViewById(ViewIds.music_seek_bar);
    firstLineText.setText(ResourceUtils.getString(StringRes2.volume_panel_first_line));
    secondLineText.setText(ResourceUtils.getString(StringRes2.volume_panel_second_line));

    originalSeekBar.setProgress(100);
    musicSeekBar.setProgress(100);

    setSeekDisable(true);
    bindSeekListeners();
    ConstraintLayout volumePanelView = vg.findViewById(ViewIds.volume_panel_container);
    ViewGestureUtils.postGestureExclusion(volumePanelView, false);
  }

  /**
   * Each listener checks its bar's own isEnabled, so progress set on a disabled bar produces no
   * change report.
   */
  public final void bindSeekListeners() {
    originalSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (originalSeekBar.isEnabled()) {
          float rate = progress / 100.0f;
          if (callback != null) {
            callback.onOriginalVolumeChanged(rate, fromUser);
          }
        }
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
        // No need to handle this
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
        // Stop events are sent even when the bar is disabled.
        if (callback != null) {
          int progress = seekBar.getProgress();
          callback.onOriginalVolumeStopped(progress / 100.0f);
        }
      }
    });

    musicSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (musicSeekBar.isEnabled() && callback != null) {
          callback.onMusicVolumeChanged(progress / 100.0f, fromUser);
        }
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
        // No need to handle this
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
        if (callback != null) {
          callback.onMusicVolumeStopped(seekBar.getProgress() / 100.0f);
        }
      }
    });
  }

  public void setMusicSelect(MusicInfo musicInfo) {
  }

  /**
   * The argument picks the bar. The cast truncates toward zero, so 0.555 gives 55.5, which is
   * stored as 55.
   */
  public void setSeekProgress(boolean isMusicSeekBar, float rate) {
    SeekBar seekBar = isMusicSeekBar ? musicSeekBar : originalSeekBar;
    seekBar.setProgress((int) (rate * 100));
  }

  public void setFirstLineText(String text) {
    firstLineText.setText(text);
  }

  public void setSecondLineText(String text) {
    secondLineText.setText(text);
  }

  public void setPageIndexNumber(int pageIndexNumber) {
    this.pageIndexNumber = pageIndexNumber;
  }

  public void setJobId(String jobId) {
    this.jobId = jobId;
  }

  public void setMusicVolume(float rate) {
    MediaLog.logDebug("MusicVolumePanelView", "setMusicVolume: rate = " + rate);
    musicSeekBar.setProgress((int) (rate * 100));
  }

  public void setOriginalVolume(float rate) {
    MediaLog.logDebug("MusicVolumePanelView", "setOriginalVolume: rate = " + rate);
    originalSeekBar.setProgress((int) (rate * 100));
  }

  /**
   * The argument picks the bar rather than the state. Disabling first means the following
   * setProgress(0) is filtered out by the listener's isEnabled check, so the reset reports no
   * volume change.
   */
  public void setSeekDisable(boolean isMusicSeekBar) {
    SeekBar seekBar = isMusicSeekBar ? musicSeekBar : originalSeekBar;
    seekBar.setEnabled(false);
    seekBar.setProgress(0);
    seekBar.setThumb(getContext().getResources().getDrawable(DrawableRes2.seek_thumb_disabled));
    seekBar.setProgressDrawable(getContext().getResources().getDrawable(DrawableRes2.seek_progress_disabled));
  }

  /**
   * Enables the chosen bar and swaps in the enabled drawables but keeps its progress, so a bar
   * disabled earlier stays at 0 until it is set.
   */
  public void setSeekEnable(boolean isMusicSeekBar) {
    SeekBar seekBar = isMusicSeekBar ? musicSeekBar : originalSeekBar;
    seekBar.setEnabled(true);
    seekBar.setThumb(getContext().getResources().getDrawable(DrawableRes2.seek_thumb_enabled));
    seekBar.setProgressDrawable(getContext().getResources().getDrawable(DrawableRes2.seek_progress_enabled));
  }

  /**
   * Rates are progress divided by 100, and isFromUser is the SeekBar's fromUser flag.
   */
  public interface VolumeChangeCallback {
    void onOriginalVolumeStopped(float rate);

    void onOriginalVolumeChanged(float rate, boolean isFromUser);

    void onMusicVolumeStopped(float rate);

    void onMusicVolumeChanged(float rate, boolean isFromUser);
  }

  public void setMusicVolumePanelCallback(VolumeChangeCallback callback) {
    this.callback = callback;
  }
}
