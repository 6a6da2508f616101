/*
 * Adds the audio sources of an edited clip to an export builder as extra configs: voiceovers, then
 * background music, then the clip's own sound, then stitched audio. Times are shifted so they run
 * from the clip segment that starts at startTime and lasts videoDuration milliseconds. Each source
 * is added only when it has a path or volume above zero, and original and stitch sound also need
 * the sound switches in the bottom-bar data.
 */
package app.lowres;

import androidx.annotation.NonNull;

import com.dalveren.sz.sysalia.data.MusicInfo;
import com.dalveren.sz.sysalia.data.SSZMediaVoiceoverData;
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaEditBottomBarEntity;

import app.export.ExportMediaConfig;
import app.export.ExportTask;
import app.media.audio.AudioTrackMapper;

import java.util.List;

public class VoiceoverMixer {

    public static void addAudioTracks(@NonNull MediaEditBottomBarEntity data,
                                      String videoPath,
                                      long startTime,
                                      long videoDuration,
                                      boolean hasAddMusic,
                                      ExportTask.ExportBuilder exportBuilder) {
        // The volume is scaled to a percentage, e.g. 0.8 becomes 80; turning off keepVideoSound
        // forces 0, which later skips the original-sound track.
        int videoOriginalVoice = data.isKeepVideoSound() ? (int) (data.getVolume() * 100) : 0;
        List<SSZMediaVoiceoverData> voiceoverList = data.getVoiceoverList();
        if (voiceoverList != null && voiceoverList.size() > 0) {
            // 如果有配音，合并配音到视频里
            for (SSZMediaVoiceoverData voiceoverData : voiceoverList) {
                long voiceStartTime = voiceoverData.getStartMillTime() - startTime;
                long voiceEndTime = voiceoverData.getEndMillTime() - startTime;

                // Entries that fall entirely outside the segment are skipped. Example: startTime
                // 5000, voiceover 3000 to 8000 and videoDuration 10000 give -2000 to 3000. The
                // part before the segment is cut by starting 2000 ms into the voiceover; it is
                // placed at 0 and ends at 3000.
                if (voiceStartTime >= videoDuration || voiceEndTime <= 0) {
                    continue;
                }

                long voiceClipStartTime = 0;
                if (voiceStartTime < 0) {
                    voiceClipStartTime = -voiceStartTime;
                }

                ExportMediaConfig voiceConfig = new ExportMediaConfig();
                voiceConfig
                        .setPath(voiceoverData.getPath())
                        .setEndTimeMillis(Math.min(voiceEndTime, videoDuration))
                        .setStartTimeMillis(Math.max(0, voiceStartTime))
                        .setClipStartTimeMillis(voiceClipStartTime)
                        .setClipEndTimeMillis(voiceoverData.getTrimEndMillTime())
                        .setVoiceEffectType(data.getSolviRioType())
                        .setMediaType(0)
                        .setVolume(100);

                exportBuilder.addConfig(voiceConfig);
            }
        }

        // 配乐
        MusicInfo musicInfo = data.getMusicInfo();
        // Music is only added with a path and a volume above zero. Its placement is its play
        // offset minus startTime, and its clip window starts at the music start time and runs to
        // the track's full duration.
        if (musicInfo != null && musicInfo.musicPath != null && data.getMusicVolume() > 0) {
            // 如果有配乐，合并配乐到视频里
            final long musicStartTime = AudioTrackMapper.getMusicStartTime(data);
            final long musicDurationTimeMs = AudioTrackMapper.getMusicPlayOffset(data);
            ExportMediaConfig exportMediaConfig = new ExportMediaConfig();
            exportMediaConfig
                    .setPath(musicInfo.musicPath)
                    .setEndTimeMillis(videoDuration)
                    .setStartTimeMillis(musicDurationTimeMs - startTime)
                    .setClipStartTimeMillis(musicStartTime)
                    .setClipEndTimeMillis(musicInfo.getDurationMs())
                    .setMediaType(1)
                    .setLoudness(musicInfo.loudness)
                    .setVolume((int) (data.getMusicVolume() * 100));
            exportBuilder.addConfig(exportMediaConfig);
        }

        // original
        if (videoOriginalVoice > 0 && !hasAddMusic && data.isUseVideoSound()) {
            final ExportMediaConfig cfg = new ExportMediaConfig();
            cfg.setPath(videoPath)
                    .setEndTimeMillis(videoDuration)
                    .setStartTimeMillis(0)
                    .setClipStartTimeMillis(startTime)
                    .setClipEndTimeMillis(startTime + videoDuration)
                    .setMediaType(2)
                    .setVoiceEffectType(data.getSolviRioType())
                    .setVolume(videoOriginalVoice);
            if (data.getStitchAudioEntity() != null
                    && data.getStitchAudioEntity().getCameraAudio() != null) {
                cfg.setLoudness(data.getStitchAudioEntity().getCameraAudio().getLoudness());
            }
            exportBuilder.addConfig(cfg);
        }

        // Stitch audio
        if (data.getStitchAudioEntity() != null && data.getStitchAudioEntity().getStitchAudio() != null) {
            // Stitched audio has its own volume but still obeys keepVideoSound and useVideoSound,
            // reading the silence audio file over the same segment window.
            final int stitchOriginalVoice = data.isKeepVideoSound() ? (int) (data.getStitchAudioEntity().getStitchAudio().getVolume() * 100) : 0;
            if (stitchOriginalVoice > 0 && data.isUseVideoSound()) {
                final ExportMediaConfig cfg = new ExportMediaConfig();
                cfg.setPath(data.getStitchAudioEntity().getStitchAudio().getSilenceAudioPath())
                        .setEndTimeMillis(videoDuration)
                        .setStartTimeMillis(0)
                        .setClipStartTimeMillis(startTime)
                        .setClipEndTimeMillis(videoDuration + startTime)
                        .setMediaType(1)
                        .setLoudness(data.getStitchAudioEntity().getStitchAudio().getLoudness())
                        .setVolume(stitchOriginalVoice);
                exportBuilder.addConfig(cfg);
            }
        }
    }
}
