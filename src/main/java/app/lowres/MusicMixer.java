/*
 * Writes a video's background track by cutting the selected music into the entity's original audio
 * path, then appending extra pieces so short music loops. mixMusicIntoVideo makes the first cut.
 * mixMusicSegment cuts a piece into a randomly named AAC temp file in the job's tmp directory,
 * appends it the requested number of times and deletes it.
 */
package app.lowres;

import android.text.TextUtils;

import app.compress.AudioFileUtils;
import app.files.FileUtils;
import app.ids3.MediaPathUtil;
import com.dalveren.sz.sysalia.SysaLiaSupportLibrary;
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaEditBottomBarEntity;

import java.io.File;
import java.util.UUID;

/**
 * Music file cutting / concatenation used when copying or trimming background audio tracks.
 */
public class MusicMixer {

    /**
     * Needs music info with a path and a duration above 0, else returns false. The first cut runs
     * from left for duration. Only if that cut succeeds are shortClipIndex trim-length copies
     * appended, then one remainingDuration piece; the return value reflects the first cut.
     */
    public static boolean mixMusicIntoVideo(MediaEditBottomBarEntity entity, long duration, long left, long shortClipIndex, long remainingDuration) {
        if (entity.getMusicInfo() != null && !TextUtils.isEmpty(entity.getMusicInfo().musicPath) && duration > 0) {
            long startTime = left;
            boolean isCopyMusicSuccess = AudioClipper.cutAudio(entity.getMusicInfo().musicPath
                    , entity.getOriginalVideoAudioPath(), startTime, duration);
            if (isCopyMusicSuccess && (shortClipIndex > 0L || remainingDuration > 0L)) {
                if (shortClipIndex > 0) { //处理短music重复使用
                    mixMusicSegment(entity, shortClipIndex, entity.getMusicInfo().getTrimTime());
                }
                if (remainingDuration > 0) { //处理剩余部分音频
                    mixMusicSegment(entity, 1, remainingDuration);
                }
            }
            return isCopyMusicSuccess;
        } else {
            return false;
        }
    }

    public static boolean mixMusicSegment(MediaEditBottomBarEntity entity, long left, long music) {
        boolean isCopyMusicSuccess = false;

        String mixAudioPath = MediaPathUtil.getTmpDirPath(SysaLiaSupportLibrary.get().getApplicationContext(), entity.getJobId());
        File mixFile = new File(mixAudioPath, UUID.randomUUID().toString().replace("-", "") + ".aac");
        long startTime = entity.getMusicInfo().getTrimStartTime();
        long duration = music;
        isCopyMusicSuccess = AudioClipper.cutAudio(entity.getMusicInfo().musicPath
                , mixFile.getPath() //每次都覆盖从零开始
                , startTime, duration);
        if (isCopyMusicSuccess) {
            // Example: left 2 appends the same piece twice; once an append fails, the result stays
            // false.
            for (int i = 0; i < left; i++) { //先处理整数部分的音频
                if (AudioFileUtils.appendFile(entity.getOriginalVideoAudioPath(), mixFile.getPath()) && isCopyMusicSuccess) {
                    isCopyMusicSuccess = true;
                } else {
                    isCopyMusicSuccess = false;
                }
            }
            FileUtils.deleteRecursively(mixFile);
        }
        return isCopyMusicSuccess;
    }
}
