package com.dalveren.sz.sszplayer;

import renderinfo.RenderInfo;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.media3.AudioSegment;

import com.dalveren.sz.player.bean.MediaDuetEntity;
import com.dalveren.sz.player.business.BaseBusinessVideoPlayer;

import app.audio.mixer.MediaPlayerConfig;

import java.util.List;

public class SSZBusinessVideoPlayer extends BaseBusinessVideoPlayer<MediaPlayerConfig> {
    public boolean seekClamp = true;
    public int voiceEffectType;
    public boolean showLoading = true;

    public SSZBusinessVideoPlayer(@NonNull Fragment fragment, String businessId) {
        super(fragment, businessId);
    }

    public SSZBusinessVideoPlayer(@NonNull Context context, String businessId) {
        super(context, businessId);
    }

    @Override
    public MediaPlayerConfig createController() {
        return new MediaPlayerConfig();
    }

    public void setMinDuration(long targetPos) {
        // targetPos is in milliseconds and is passed on in seconds, for example 2500 becomes 2.5.
        controller.getDuetSettings().setMinDuration((double)targetPos / 1000f);
    }

    public void setMaxDuration(long duration) {
        // duration is in milliseconds and is converted to seconds the same way as setMinDuration.
        controller.getDuetSettings().setMaxDuration((double)duration / 1000f);
    }

    /** Paused through pause() (the pause state the player last sent). */
    public boolean isPaused() {
        return isPauseHandled();
    }

    /** A clamped seek goes exactly to the asked position. */
    public boolean isExactSeek() {
        return seekClamp;
    }

    public void play() {
        start();
    }

    /** This player shows no loading view of its own; the flag is kept for the pages that set it. */
    public void setShowLoading(boolean show) {
        this.showLoading = show;
    }

    public boolean isLooping() {
        return controller.isLooping();
    }

    /** Whether playback starts again from the beginning when it completes. */
    public void setAutoReplay(boolean autoReplay) {
        bridge.setLooping(this, autoReplay);
    }

    public long getCurrentPositionUs() {
        return bridge.getCurrentPositionUs(this);
    }

    public boolean isSeekToLimit() {
        return seekClamp;
    }

    public void setSeekToLimit(boolean seekToLimit) {
        this.seekClamp = seekToLimit;
    }

    public boolean getSeekClamp() {
        return seekClamp;
    }

    public void setSeekClamp(boolean seekClamp) {
        this.seekClamp = seekClamp;
    }

    public void setMediaDuetConfig(MediaDuetEntity entity) {
        controller.getDuetSettings().setEntity(entity);
    }

    public int getVoiceEffectType() {
        return voiceEffectType;
    }

    public void setVoiceEffectType(int index) {
        this.voiceEffectType = index;
        // The type is kept before the bridge is notified, so bridge listeners see the new
        // index.
        bridge.setVoiceEffect(this, index);
    }

    public void addVoiceOvers(List<AudioSegment> audios) {
        controller.setEffects(audios);
        bridge.setVoiceOverList(this, audios);
    }

    public void addBgm(AudioSegment bgm) {
        controller.setMediaInfo(bgm);
        bridge.setBgm(this, bgm);
    }

    public void setTrackVolume(String track, float volume) {
        controller.setTrackVolume(track, volume);
        bridge.setVolume(this, track, volume);
    }

    @Override
    public void seekInternal(long targetPos, boolean complete) {
        // When seekClamp is false, a target at or past the total duration is pulled back to 15
        // below it, never below 0. For example, duration 1000 and target 1200 gives 985; duration
        // 10 gives 0.
        if (!seekClamp) {
            long limit = getTotalDuration();
            limit -= 15;

            if (limit <= targetPos) {
                targetPos = Math.max(0, limit);
            }
        }

        super.seekInternal(targetPos, complete);
    }

    @Override
    public void onPlayerReplaced() {
        // The track is re-read from the new player only while not released, and before the base
        // class handles the replacement.
        if (!released.get()) {
            RenderInfo info = (RenderInfo) callExtra(101);
            controller.setEffectInfo(info);
        }
        super.onPlayerReplaced();
    }

    public void addMedia(AudioSegment entity) {
        // Null segments are dropped without reaching the controller or the bridge.
        if (entity != null) {
            controller.addEffect(entity);
            bridge.addVoiceOverData(this, entity);
        }
    }

    public void removeMedia(AudioSegment entity) {
        controller.getEffects().remove(entity);
        bridge.setVoiceOverList(this, controller.getEffects());
    }

    public void setEffectChain(RenderInfo track) {
        controller.setEffectInfo(track);
        bridge.setEffectInfo(this, track);
    }
}
