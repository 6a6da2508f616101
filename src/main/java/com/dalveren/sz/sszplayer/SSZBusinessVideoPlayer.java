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

    public void seekToSeconds(long targetPos) {
        // targetPos is in milliseconds and is passed on in seconds, for example 2500 becomes 2.5.
        controller.getDuetConfig().seekToSeconds((double)targetPos / 1000f);
    }

    public void setDurationSeconds(long duration) {
        // duration is in milliseconds and is converted to seconds the same way as seekToSeconds.
        controller.getDuetConfig().setDurationSeconds((double)duration / 1000f);
    }

    public boolean getSeekClamp() {
        return seekClamp;
    }

    public void setSeekClamp(boolean seekClamp) {
        this.seekClamp = seekClamp;
    }

    public void setDuetEntity(MediaDuetEntity entity) {
        controller.getDuetConfig().setDuetEntity(entity);
    }

    public void setCurrentIndex(int index) {
        controller.setCurrentIndex(index);
        // The controller is updated before the bridge is notified, so bridge listeners see the new
        // index.
        bridge.onSetCurrentIndex(this, index);
    }

    public void setDuetList(List<AudioSegment> audios) {
        controller.setDuetList(audios);
        bridge.onSetDuetList(this, audios);
    }

    @Override
    public void seekInternal(long targetPos, boolean checkBufferedPosition) {
        // When seekClamp is false, a target at or past the buffered position is pulled back to 15
        // below it, never below 0. For example, buffered 1000 and target 1200 gives 985; buffered
        // 10 gives 0.
        if (!seekClamp) {
            long bufferPos = getBufferedPosition();
            bufferPos -= 15;

            if (bufferPos <= targetPos) {
                targetPos = Math.max(0, bufferPos);
            }
        }

        super.seekInternal(targetPos, checkBufferedPosition);
    }

    @Override
    public void onPlayerReplaced() {
        // The track is re-read from the new player only while not released, and before the base
        // class handles the replacement.
        if (!released.get()) {
            RenderInfo info = (RenderInfo) callExtra(101);
            controller.setTrack(info);
        }
        super.onPlayerReplaced();
    }

    public void addMedia(AudioSegment entity) {
        // Null segments are dropped without reaching the controller or the bridge.
        if (entity != null) {
            controller.addMedia(entity);
            bridge.onAddMedia(this, entity);
        }
    }

    public void removeMedia(AudioSegment entity) {
        controller.removeMedia(entity);
        bridge.onRemoveMedia(this, entity);
    }

    public void setTrack(RenderInfo track) {
        controller.setTrack(track);
        bridge.onSetTrack(this, track);
    }
}
