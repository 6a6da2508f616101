/*
 * Immutable bundle of everything the pause timeline needs: the minimum, maximum and recorded
 * durations in milliseconds, the requested selection, the timer-pause flag, and the music-mode
 * inputs. Callers fill a Builder through its chained setters or public fields, and build() copies
 * every field once into the final object. PausePanel and SSZPauseTimelineView only read it through
 * the getters. Nothing here checks the values: the timeline divides by maxDurationMillis and
 * treats a negative selection as "end of track".
 */
package com.dalveren.sz.sysalia.ui.view.pause;

import androidx.annotation.Keep;

import ui.timeline.TimelineListener;

@Keep
public class SSZSetPauseParams {

  private final long minDurationMillis;
  private final long maxDurationMillis;
  private final long recordedDurationMillis;
  /**
   * The selection to show at first. A negative value, one below the snapped recorded time, or any
   * value given together with isHitTimerPause makes the timeline select the maximum instead.
   */
  private final long currentSelectedTimeMillis;
  /**
   * These three fields are only read when useMusic is true, when they are passed to the music
   * delegate.
   */
  private final String hashKey;
  private final String musicFilePath;
  private final long trimStartTime;
  private final boolean isHitTimerPause;
  private final boolean useMusic;
  /**
   * Passed as is to the music delegate; it is not used when useMusic is false.
   */
  private final TimelineListener pauseAudioController;

  private SSZSetPauseParams(Builder builder) {
    minDurationMillis = builder.minDurationMillis;
    maxDurationMillis = builder.maxDurationMillis;
    recordedDurationMillis = builder.recordedDurationMillis;
    currentSelectedTimeMillis = builder.currentSelectedTimeMillis;
    useMusic = builder.useMusic;
    isHitTimerPause = builder.isHitTimerPause;
    hashKey = builder.hashKey;
    musicFilePath = builder.musicFilePath;
    trimStartTime = builder.trimStartTime;
    pauseAudioController = builder.pauseAudioController;
  }

  public long getCurrentSelectedTimeMillis() {
    return currentSelectedTimeMillis;
  }

  public String getHashKey() {
    return hashKey;
  }

  public long getMaxDurationMillis() {
    return maxDurationMillis;
  }

  public long getMinDurationMillis() {
    return minDurationMillis;
  }

  public String getMusicFilePath() {
    return musicFilePath;
  }

  public TimelineListener getPauseAudioController() {
    return pauseAudioController;
  }

  public long getRecordedDurationMillis() {
    return recordedDurationMillis;
  }

  public long getTrimStartTime() {
    return trimStartTime;
  }

  public boolean isHitTimerPause() {
    return isHitTimerPause;
  }

  public boolean useMusic() {
    return useMusic;
  }

  /**
   * Fields that are left unset keep Java defaults: 0, false or null. That includes
   * maxDurationMillis, which the timeline uses as a divisor.
   */
  public static class Builder {

    public long minDurationMillis;
    public long maxDurationMillis;
    public long recordedDurationMillis;
    public long currentSelectedTimeMillis;
    public boolean useMusic;
    public boolean isHitTimerPause;
    public String hashKey;
    public String musicFilePath;
    public long trimStartTime;
    public TimelineListener pauseAudioController;

    /**
     * Builds a new object on each call. Later changes to the builder don't affect objects that
     * were already built.
     */
    public SSZSetPauseParams build() {
      return new SSZSetPauseParams(this);
    }

    public Builder setCurrentSelectedTimeMillis(long currentSelectedTimeMillis) {
      this.currentSelectedTimeMillis = currentSelectedTimeMillis;
      return this;
    }

    public Builder setHashKey(String hashKey) {
      this.hashKey = hashKey;
      return this;
    }

    public Builder setHitTimerPause(boolean hitTimerPause) {
      isHitTimerPause = hitTimerPause;
      return this;
    }

    public Builder setMaxDurationMillis(long maxDurationMillis) {
      this.maxDurationMillis = maxDurationMillis;
      return this;
    }

    public Builder setMinDurationMillis(long minDurationMillis) {
      this.minDurationMillis = minDurationMillis;
      return this;
    }

    public Builder setMusicFilePath(String musicFilePath) {
      this.musicFilePath = musicFilePath;
      return this;
    }

    public Builder setPauseAudioController(TimelineListener pauseAudioController) {
      this.pauseAudioController = pauseAudioController;
      return this;
    }

    public Builder setRecordedDurationMillis(long recordedDurationMillis) {
      this.recordedDurationMillis = recordedDurationMillis;
      return this;
    }

    public Builder setTrimStartTime(long trimStartTime) {
      this.trimStartTime = trimStartTime;
      return this;
    }

    public Builder setUseMusic(boolean useMusic) {
      this.useMusic = useMusic;
      return this;
    }
  }
}
