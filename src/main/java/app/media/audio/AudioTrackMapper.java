/*
 * Converts the editor's music selection into audio track data for playback. buildAudioTrack
 * gathers path, loudness, volume and timing from a MediaEditBottomBarEntity into an
 * AudioTrackInfo, and toMediaClip turns that into an AudioSegment. The other static helpers read
 * single trim times, and each falls back to a default when the trimmer entity or its audio or
 * video params are absent.
 */
package app.media.audio;

import android.text.TextUtils;

import com.dalveren.sz.sysalia.bgm.trim.TrimAudioParams;
import com.dalveren.sz.sysalia.data.MusicInfo;
import com.dalveren.sz.sysalia.data.SSZTrimmerEntity;
import com.dalveren.sz.sysalia.trim.data.TrimVideoParams;
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaEditBottomBarEntity;

import app.log3.MediaLog;
import app.media3.AudioSegment;

/**
 * 音轨
 */
public class AudioTrackMapper {

    /**
     * Returns null for a null input. getEndTime, getTrimStart, getStartOffset and getDuration go
     * to the AudioSegment constructor in that order.
     */
    public static AudioSegment toMediaClip(AudioTrackInfo entity) {
        if (entity == null) {
            return null;
        }

        AudioSegment clip = new AudioSegment(
                entity.getFilePath(),
                entity.getEndTime(),
                entity.getTrimStart(),
                entity.getStartOffset(),
                entity.getDuration()
        );
        // The segment volume is the track loudness; volumePercent is not carried over.
        clip.volume = entity.getLoudness();

        return clip;
    }

    /**
     * 获取trim之后的时长，没Trim则返回原始音频时长
     *
     * @param musicPlayInfo 音乐信息实体
     * @return 时长时间
     */
    public static long getTrimmedMusicDurationMs(MediaEditBottomBarEntity musicPlayInfo) {
        // Without music info the result is 0, even if trim params exist.
        if (musicPlayInfo == null || musicPlayInfo.getMusicInfo() == null) {
            return 0L;
        }

        long duration = musicPlayInfo.getMusicInfo().getDurationMs();
        SSZTrimmerEntity trimmerEntity = musicPlayInfo.getTrimmerEntity();
        TrimAudioParams trimAudioParams = trimmerEntity != null ? trimmerEntity.getTrimAudioParams() : null;
        // The trimmed duration wins over the original; for example, a 60000 ms song trimmed to
        // 15000 ms returns 15000.
        if (trimAudioParams != null) {
            duration = trimAudioParams.getTrimDuration();
        }
        return duration;
    }

    public static AudioTrackInfo buildAudioTrack(MediaEditBottomBarEntity musicEntity, long startOffset) {
        // musicEntity must be non-null. The cast truncates, so a volume of 0.5 gives 50 and 0.759
        // gives 75.
        int volumePercent = (int) (musicEntity.getMusicVolume() * 100);
        long duration = getTrimmedMusicDurationMs(musicEntity);
        long videoEndTime = musicEntity.getTrimmerEntity() != null && musicEntity.getTrimmerEntity().getTrimVideoParams() != null ? musicEntity.getTrimmerEntity().getTrimVideoParams().getChooseLeftTime() : 0;
        AudioTrackInfo audioTrackInfo = null;
        String filePath = "";
        float loudness = 0;
        MusicInfo musicInfo = musicEntity.getMusicInfo();
        if (musicInfo != null) {
            filePath = musicInfo.musicPath;
            loudness = musicInfo.loudness;
            // This replaces the trimmed duration computed above with the untrimmed one, so the
            // track records the full song length. Without music info, filePath stays empty and no
            // track is built.
            duration = musicInfo.getDurationMs();
        }

        // An empty or null path makes the method return null, so callers must handle null.
        if (!TextUtils.isEmpty(filePath)) {
            audioTrackInfo = new AudioTrackInfo();
            audioTrackInfo.setFilePath(filePath);
            audioTrackInfo.setVolumePercent(volumePercent);
            audioTrackInfo.setStartOffset(startOffset);
            audioTrackInfo.setDuration(duration);
            audioTrackInfo.setLoudness(loudness);
            // endTime receives the trim video left time, and trimStart receives getVideoEndTime's
            // right time or entity duration.
            long videoEndTImeForSelect = getVideoEndTime(musicEntity);
            audioTrackInfo.setEndTime(videoEndTime);
            audioTrackInfo.setTrimStart(videoEndTImeForSelect);
        }
        return audioTrackInfo;
    }

    public static long getMusicPlayOffset(MediaEditBottomBarEntity musicEntity) {
        if (musicEntity == null || musicEntity.getMusicInfo() == null) {
            return 0L;
        }
        long offset = 0L;
        SSZTrimmerEntity trimmerEntity = musicEntity.getTrimmerEntity();
        TrimAudioParams trimAudioParams = trimmerEntity != null ? trimmerEntity.getTrimAudioParams() : null;
        // Audio trim params take precedence. Only without them is the video left time used, and
        // with neither the offset is 0.
        if (trimAudioParams != null) {
            offset = trimAudioParams.getMusicPlayTimeOffsetVideo();
        } else if (trimmerEntity != null && trimmerEntity.getTrimVideoParams() != null) {
            offset = trimmerEntity.getTrimVideoParams().getChooseLeftTime();
        }
        return offset;
    }

    public static long getMusicStartTime(MediaEditBottomBarEntity musicEntity) {
        if (musicEntity == null || musicEntity.getMusicInfo() == null) {
            return 0L;
        }
        long audioStartTime = 0L;
        SSZTrimmerEntity trimmerEntity = musicEntity.getTrimmerEntity();
        TrimAudioParams trimAudioParams = trimmerEntity != null ? trimmerEntity.getTrimAudioParams() : null;
        // Only the audio trim selection start is read; video params do not affect the start time.
        if (trimAudioParams != null) {
            audioStartTime = trimAudioParams.getSelectionStart();
            MediaLog.logDebug("SSZMixAudioPlayerConfig", "getAudioStartTime: audioStartTime = " + audioStartTime);
        }
        return audioStartTime;
    }

    /**
     * 获取视频结束时间
     */
    public static long getVideoEndTime(MediaEditBottomBarEntity musicEntity) {
        if (musicEntity == null)
            return 0;


        // Defaults to the entity's whole duration and is replaced by the right time when trim
        // video params exist; a null entity gives 0.
        long videoEndTime = musicEntity.getDuration();
        SSZTrimmerEntity trimmerEntity = musicEntity.getTrimmerEntity();
        TrimVideoParams trimVideoParams = trimmerEntity != null ? trimmerEntity.getTrimVideoParams() : null;
        if (trimVideoParams != null) {
            videoEndTime = trimVideoParams.getChooseRightTime();
        }
        return videoEndTime;
    }
}
