/*
 * Holds the current background-music selection, which arrives as EventBus events, and serves it to
 * a music panel, dropping any selection shorter than the camera's minimum duration.
 * setGlobalConfig stores the config that onMusicResultEvent reads and registers this object with
 * the default EventBus; unregister removes it. Each accepted or rejected selection is passed to
 * the optional listener, with null meaning rejected. Lengths come from computeDuration, which
 * prefers a trim length over the file's full length.
 */
package com.dalveren.sz.sysalia.ui.view.music;

import android.text.TextUtils;

import androidx.annotation.Keep;

import aac.MediaFileUtils;

import app.files.FileUtils;

import com.google.gson.JsonObject;
import com.dalveren.sz.sysalia.bgm.trim.TrimAudioParams;
import com.dalveren.sz.sysalia.config.SSZMediaGlobalConfig;
import com.dalveren.sz.sysalia.data.MusicInfo;

import events.MusicResultEvent;

import music.panel.MusicPanelSource;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MusicInfoProviderImpl implements MusicPanelSource {

    public MusicInfo musicInfo;
    public int priority;
    public SSZMediaGlobalConfig globalConfig;
    public Listener listener;

    public void setGlobalConfig(SSZMediaGlobalConfig globalConfig) {
        this.globalConfig = globalConfig;
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onMusicResultEvent(MusicResultEvent event) {
        // Only type 1 events are handled; any other type leaves the selection and priority
        // unchanged.
        if (event.type == 1) {
            MusicInfo newInfo = event.musicInfo;
            // Priority is stored before the duration check, so it is kept even when the music is
            // rejected below.
            priority = event.priority;
            long duration = computeDuration(newInfo);
            long minDuration = globalConfig.getCameraConfig().getMinDuration();

            // Example: a 3000 ms trim against a 5000 ms minimum clears the selection and sends
            // null to the listener; a duration equal to the minimum is accepted.
            if (duration < minDuration) {
                this.musicInfo = null;
                if (this.listener != null) {
                    this.listener.onMusicSelected(null);
                }
            } else {
                this.musicInfo = event.musicInfo;
                if (this.listener != null) {
                    this.listener.onMusicSelected(this.musicInfo);
                }
            }
        }
    }

    @Override
    public MusicInfo getMusicInfo() {
        return musicInfo;
    }

    @Override
    public long getDurationMs() {
        return computeDuration(musicInfo);
    }

    public JsonObject buildAnalyticsParams() {
        JsonObject jsonObject = new JsonObject();
        if (musicInfo != null) {
            TrimAudioParams trimAudioParams = musicInfo.trimAudioParams;
            jsonObject.addProperty("is_trimmed", trimAudioParams != null);
            // Selection start is integer-divided by 1000 (12500 gives 12), while trim_end is
            // musicInfo.duration unscaled; with no trim params trim_start is 0.
            jsonObject.addProperty("trim_start", trimAudioParams != null ? (trimAudioParams.getSelectionStart() / 1000L) : 0L);
            jsonObject.addProperty("trim_end", musicInfo.duration);
        }
        // has_music is added in every case, so with no selection the object holds only has_music
        // false.
        jsonObject.addProperty("has_music", musicInfo != null);
        return jsonObject;
    }

    @Override
    public String getPageType() {
        return musicInfo != null ? FileUtils.getFileName(musicInfo.musicPath) : "";
    }

    @Override
    public String getMusicId() {
        return musicInfo != null ? musicInfo.musicId : "";
    }

    @Override
    public String getSongName() {
        // No selection gives an empty string, but a selection with an empty title gives "unknown".
        return musicInfo != null ? (TextUtils.isEmpty(musicInfo.title) ? "unknown" : musicInfo.title) : "";
    }

    @Override
    public int getPriority() {
        return priority;
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    public void clearMusicInfo() {
        // Clears without notifying the listener.
        this.musicInfo = null;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Null gives 0; otherwise the trim duration wins when trim params exist, and the file's own
     * duration is used only without them.
     */
    public static long computeDuration(MusicInfo musicInfo) {
        if (musicInfo == null) {
            return 0;
        }
        long duration = MediaFileUtils.getDurationMillis(musicInfo.musicPath);
        TrimAudioParams trimAudioParams = musicInfo.trimAudioParams;
        return trimAudioParams != null ? trimAudioParams.getTrimDuration() : duration;
    }

    public interface Listener {
        void onMusicSelected(MusicInfo musicInfo);
    }
}
