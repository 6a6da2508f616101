/*
 * Builds the analytics event sent through Tracker.trackMusicChanged when the music on a media edit
 * changes. Both report methods follow the same steps. They pick the video trim window and read the
 * music id, name and file name. They compute the music length after its trim start, capped at the
 * video time left once the music starts, and the trim start and end in seconds. They add the
 * volumes and finally clamp the reported video window to where the music starts. reportMusicChange
 * takes trim data from the entity's trimmer and musicInfo, while reportMusicChangeWithParams takes
 * it from its arguments.
 */
package app.sysalia.edit;

import android.text.TextUtils;

import app.files.FileUtils;
import app.log3.MediaLog;
import app.media.tracking.Tracker;

import com.dalveren.sz.sysalia.bgm.trim.TrimAudioParams;
import com.dalveren.sz.sysalia.data.MusicInfo;
import com.dalveren.sz.sysalia.data.SSZTrimmerEntity;
import com.dalveren.sz.sysalia.trim.data.TrimVideoParams;
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaEditBottomBarEntity;

public class EditMusicTracker {

    /**
     * Returns true when origin is false and isTrm is true, and returns serverSync in every other
     * case. The result equals serverSync || (!origin && isTrm).
     */
    public static boolean selectFlag(boolean origin,boolean isTrm,boolean serverSync){
        if(!origin){
            if(!isTrm){
                return serverSync;
            } else {
                return isTrm;
            }
        }
        return serverSync;
    }

    public static void reportMusicChange(Tracker tracker, String jobId, MediaEditBottomBarEntity entity, String musicSource, int index) {
        // Nothing is reported unless tracker, a non-empty jobId and entity are all present.
        if (tracker != null && !TextUtils.isEmpty(jobId) && null != entity) {

            // Any picture type starting with "video" is reported as video, and everything else as
            // photo.
            String pictureType = entity.getPictureType().startsWith("video") ? "video" : "photo";

            MusicInfo musicInfo = entity.getMusicInfo();

            // durationMs starts as the entity's full duration. It is replaced by the trim right
            // time when trim params exist, and it ends up as the reported videoEnd.
            long durationMs = entity.getDuration();
            long videoInitDuration = entity.getVideoInitDuration();

            String id = null;
            com.google.gson.JsonObject jsonObject = null;
            String name = null;
            long leftTimeMs = 0;
            long musicDurationMs = 0;
            long musicPlayTimeOffsetVideo = 0;

            String path = null;
            boolean isMusicVolumeAdj = false;
            int musicVolume = 100;
            final SSZTrimmerEntity trimmerEntity = entity.getTrimmerEntity();
            // The video window is the trimmer's left and right choice; without trim video params
            // it stays from 0 to the full duration.
            if (trimmerEntity != null && trimmerEntity.getTrimVideoParams() != null) {
                leftTimeMs = trimmerEntity.getTrimVideoParams().getChooseLeftTime();
                durationMs = trimmerEntity.getTrimVideoParams().getChooseRightTime();
            }
            if (musicInfo != null) {
                id = musicInfo.musicId;
                name = musicInfo.title;
                long durationMs1 = musicInfo.getDurationMs();
                // Only the music's offset against the video comes from the trim audio params here;
                // the music's own start comes from musicInfo's trim start below.
                if (trimmerEntity != null && trimmerEntity.getTrimAudioParams() != null) {
                    musicPlayTimeOffsetVideo = trimmerEntity.getTrimAudioParams().getMusicPlayTimeOffsetVideo();
                    MediaLog.logDebug("test", "mediaEditMusicActionMediaMusicChangedForAdjective111: musicDuration = " + durationMs1);
                }

                // Reports only the file name of the music path.
                path = FileUtils.getFileName(musicInfo.musicPath);

                jsonObject = new com.google.gson.JsonObject();
                jsonObject.addProperty("is_trimmed", entity.getMusicTrimmed());

                long startMusic = musicInfo.getTrimStartTime();
                MediaLog.logDebug("test", "mediaEditMusicActionMediaMusicChangedForAdjective111: trimStart = " + startMusic);

                // Video time left once the music starts: the initial duration minus how far the
                // music offset lies past the initial left choice. A 30000 ms duration, 5000 offset
                // and 2000 left choice give 30000 - 3000 = 27000.
                long fixedVideoDuration = videoInitDuration - (musicPlayTimeOffsetVideo - entity.getVideoInitChooseLeftTime());

                // A 60000 ms track trimmed from 10000 gives 50000, which is then capped to 27000.
                musicDurationMs = durationMs1 - startMusic;
                if (musicDurationMs > fixedVideoDuration) {
                    musicDurationMs = fixedVideoDuration;
                }
                MediaLog.logDebug("test", "mediaEditMusicActionMediaMusicChanged111: videoDuration = " + fixedVideoDuration);
                MediaLog.logDebug("test", "mediaEditMusicActionMediaMusicChanged111: musicDuration = " + musicDurationMs);
                // End point inside the music track: start plus the capped length, 10000 + 27000 =
                // 37000. It is reported as trim_end 37 and trim_start 10 after integer division.
                long endMusic = Math.min(musicInfo.getDurationMs() - startMusic, fixedVideoDuration) + startMusic;
                jsonObject.addProperty("trim_start", startMusic / 1000);
                jsonObject.addProperty("trim_end", endMusic / 1000);

                isMusicVolumeAdj = entity.isMusicVolumeChanged();
                // getVolume feeds both this music volume and the video volume below; 0.555 becomes
                // 55 because the cast truncates.
                musicVolume = (int) (entity.getVolume() * 100);
            }
            boolean videoVolumeAdj = entity.isOriginalSoundVolumeChanged();

            // Video volume is 0 when the original sound is not kept.
            int videoVolume = entity.isKeepVideoSound() ? (int) (entity.getVolume() * 100) : 0;
            int videoStart = (int) (leftTimeMs / 1000);
            int videoEnd = (int) (durationMs / 1000);
            long musicStart = musicPlayTimeOffsetVideo / 1000;

            // The window starts at the later of the video start and the music start, and collapses
            // to 0..0 when either start lies past the video end. For video 2..20 s, music at 5 s
            // reports 5..20, and music at 25 s reports 0..0.
            int startMusic = (int) Math.max(videoStart, musicStart);
            if (startMusic > videoEnd || musicStart > videoEnd) {
                videoStart = 0;
                videoEnd = 0;
            } else {
                videoStart = startMusic;
            }
            // Music length is sent in whole seconds. jsonObject, id, name and path stay null when
            // no music is set.
            tracker.trackMusicChanged(jobId, pictureType, id, name, (int) (musicDurationMs / 1000), musicSource, jsonObject, path, index, videoVolumeAdj,
                    videoVolume, isMusicVolumeAdj, musicVolume, videoStart, videoEnd);
        }

    }

    /**
     * Same as reportMusicChange, except that the trim windows come from the arguments, trim_start
     * from selectionStart, and is_trimmed from isMusicTrimmed instead of the entity.
     */
    public static void reportMusicChangeWithParams(Tracker tracker, String jobId, MediaEditBottomBarEntity entity, String musicSource, int index, TrimAudioParams trimAudioParams, TrimVideoParams trimVideoParams, boolean isMusicTrimmed) {
        if (tracker != null && !TextUtils.isEmpty(jobId) && null != entity) {
            String pictureType = entity.getPictureType().startsWith("video") ? "video" : "photo";
            MusicInfo musicInfo = entity.getMusicInfo();
            long durationMs = entity.getDuration();
            long videoInitDuration = entity.getVideoInitDuration();

            String id = null;
            com.google.gson.JsonObject jsonObject = null;
            String name = null;
            long leftTimeMs = 0;
            long musicDurationMs = 0;
            long musicPlayTimeOffsetVideo = 0;

            String path = null;
            boolean isMusicVolumeAdj = false;
            int musicVolume = 100;
            // A null trimVideoParams leaves the window at 0 to the full duration.
            if (trimVideoParams != null) {
                leftTimeMs = trimVideoParams.getChooseLeftTime();
                durationMs = trimVideoParams.getChooseRightTime();
            }
            if (musicInfo != null) {
                id = musicInfo.musicId;
                name = musicInfo.title;
                long durationMs1 = musicInfo.getDurationMs();
                long selectionStart = 0;
                // Without trimAudioParams both the offset and selectionStart stay 0, so the music
                // is measured from its beginning.
                if (trimAudioParams != null) {
                    musicPlayTimeOffsetVideo = trimAudioParams.getMusicPlayTimeOffsetVideo();
                    selectionStart = trimAudioParams.getSelectionStart();
                }
                path = FileUtils.getFileName(musicInfo.musicPath);
                jsonObject = new com.google.gson.JsonObject();
                jsonObject.addProperty("is_trimmed", isMusicTrimmed);
                long fixedVideoDuration = videoInitDuration - (musicPlayTimeOffsetVideo - entity.getVideoInitChooseLeftTime());
                musicDurationMs = durationMs1 - selectionStart;
                if (musicDurationMs > fixedVideoDuration) {
                    musicDurationMs = fixedVideoDuration;
                }
                long endMusic = Math.min(musicInfo.getDurationMs() - selectionStart, fixedVideoDuration) + selectionStart;
                jsonObject.addProperty("trim_start", selectionStart / 1000);
                jsonObject.addProperty("trim_end", endMusic / 1000);

                isMusicVolumeAdj = entity.isMusicVolumeChanged();
                musicVolume = (int) (entity.getVolume() * 100);
            }
            // Unlike reportMusicChange, the video volume counts as adjusted when the original
            // sound is dropped or the volume changed.
            boolean videoVolumeAdj = !entity.isKeepVideoSound() || entity.isVolumeChanged();

            int videoVolume = entity.isKeepVideoSound() ? (int) (entity.getVolume() * 100) : 0;
            int videoStart = (int) (leftTimeMs / 1000);
            int videoEnd = (int) (durationMs / 1000);
            long musicStart = musicPlayTimeOffsetVideo / 1000;

            int startMusic = (int) Math.max(videoStart, musicStart);
            if (startMusic > videoEnd || musicStart > videoEnd) {
                videoStart = 0;
                videoEnd = 0;
            } else {
                videoStart = startMusic;
            }
            tracker.trackMusicChanged(jobId, pictureType, id, name, (int) (musicDurationMs / 1000), musicSource, jsonObject, path, index, videoVolumeAdj,
                    videoVolume, isMusicVolumeAdj, musicVolume, videoStart, videoEnd);
        }
    }

}
