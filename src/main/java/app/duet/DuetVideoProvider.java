/*
 * Measures the loudness of a duet video's own audio, stores it on the MediaDuetEntity, and reports
 * the outcome to the callback with the job id. Files with an audio track go through MusicHelper's
 * cached analysis, whose result comes back through callbacks. Files without an audio track are
 * answered at once.
 */
package app.duet;

import androidx.annotation.Nullable;

import com.dalveren.sz.sysalia.data.MusicInfo;
import com.dalveren.sz.player.bean.MediaDuetEntity;

import aac.AudioTrackSelector;
import app.log3.MediaLog;
import app.music.MusicHelper;
import music.analysis.MusicAnalyzer;

public class DuetVideoProvider implements DuetLoudnessProvider {

    @Override
    public void calculateLoudness(String jobId,
                                  MediaDuetEntity duet,
                                  DuetCallback callback,
                                  boolean isForceFilterMic) {
        MusicInfo musicInfo = new MusicInfo();
        // The video path serves as both the music id and the music path.
        musicInfo.musicId = duet.getDuetVideoPath();
        musicInfo.musicPath = duet.getDuetVideoPath();
        boolean hasAudio = AudioTrackSelector.hasAudioTrack(duet.getDuetVideoPath());
        if (hasAudio) {
            MusicHelper.analyzeWithCache(musicInfo, new MusicAnalyzer.AnalysisCallback() {
                @Override
                public void onSuccess(MusicInfo musicInfo) {
                    duet.setDuetLoudness(musicInfo.loudness);
                    // The loudness is stored before the callback runs; a null callback only skips
                    // the notification.
                    if (callback != null) {
                        callback.onResult(jobId, true);
                    }
                    MediaLog.logDebug("SSZMediaDuetVideoProvider", "calculateDuetVideoLoudness success loudness = " + musicInfo.loudness);
                }

                @Override
                public void onError(@Nullable MusicInfo musicInfo) {
                    // On a failed analysis the loudness is stored as -96 and the callback gets
                    // false.
                    duet.setDuetLoudness(-96f);
                    if (callback != null) {
                        callback.onResult(jobId, false);
                    }
                    MediaLog.logDebug("SSZMediaDuetVideoProvider", "calculateDuetVideoLoudness failed");
                }

                @Override
                public void onFinished() {

                }
            });
        } else {
            duet.setDuetLoudness(-96f);
            if (callback != null) {
                // Without an audio track the loudness is also set to -96, but the reported result
                // is isForceFilterMic rather than a fixed false.
                callback.onResult(jobId, isForceFilterMic);
            }
            MediaLog.logDebug("SSZMediaDuetVideoProvider", "audio track is empty");
        }
    }
}
