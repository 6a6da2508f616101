/*
 * Merges an edit entity's voiceover clips into one AAC track spanning the video's trimmed time
 * range. generateWholeVoiceOver sorts the clips by start and asks generateVoiceTrimmerInfos for an
 * ordered segment list, where clips are cut to the range and gaps become silent segments. It then
 * appends each segment to a new file in the job's output directory. Clips that overhang the range
 * are cut by addClippedVoiceOver through AudioClipper into the job's temp directory. The result
 * goes into the entity's audio track map under "voice_over_audio_track", as a model with ret -1
 * when any append failed.
 */
package app.lowres;

import android.media.MediaFormat;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dalveren.sz.sysalia.SysaLiaSupportLibrary;
import com.dalveren.sz.sysalia.data.MediaVoiceTrimmerInfo;
import com.dalveren.sz.sysalia.data.SSZMediaAudioTrackModel;
import com.dalveren.sz.sysalia.data.SSZMediaVoiceoverData;
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaEditBottomBarEntity;

import app.compress.AudioFileUtils;
import app.ids3.MediaPathUtil;
import app.log3.MediaLog;
import aac.AudioTrackSelector;
import aac.MediaFileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

/**
 * MediaVoiceoverHelper
 */
public class VoiceOverHelper {

    private static final String TAG = "MediaVoiceOverHelper";

    /**
     * A silent segment has an empty path, is not marked as voiceover and plays for end minus
     * start, so 2000 to 5000 gives 3000 ms.
     */
    public static void addSilence(List<MediaVoiceTrimmerInfo> voiceTrimmerInfoList, long start, long end) {
        MediaVoiceTrimmerInfo mediaVoiceTrimmerInfo = new MediaVoiceTrimmerInfo("", false, start, end);
        mediaVoiceTrimmerInfo.setPlayTime(end - start);
        voiceTrimmerInfoList.add(mediaVoiceTrimmerInfo);
    }

    /**
     * The input must be sorted by start time, because the loop stops at the first clip starting
     * after videoEndTime. videoTimestamp tracks where the last segment ended so gaps can be filled
     * with silence; for a 0 to 10000 range and one clip at 2000 to 4000, the result is silence
     * 0–2000, the clip, then silence 4000–10000.
     */
    public static List<MediaVoiceTrimmerInfo> generateVoiceTrimmerInfos(List<SSZMediaVoiceoverData> voiceoverDataList, long videoStartTime, long videoEndTime, String tmpDir) {
        List<MediaVoiceTrimmerInfo> voiceTrimmerInfoList = new ArrayList<>();
        long videoTimestamp = videoStartTime;
        boolean hasVoiceOver = false;
        for (SSZMediaVoiceoverData voiceoverData : voiceoverDataList) {
            long startMillTime = voiceoverData.getStartMillTime();
            long endMillTime = voiceoverData.getEndMillTime();

            MediaLog.logDebug(TAG, "SysaLia AudioTrack MediaVoiceOverHelper generateVoiceTrimmerInfos" +
                    " startMillTime=" + startMillTime + " ,endMillTime=" + endMillTime);

            // 校验1：该语音的结束时间如果小于视频开始时间，则忽略
            // Check 1: If the end time of the voice over is less than the start time of the video, ignore it
            if (endMillTime <= videoStartTime) continue;

            // 校验2：该语音的开始时间如果大于视频结束时间，则忽略
            // Check 2： If the start time of the voice is greater than the end time of the video, it is ignored
            if (startMillTime > videoEndTime) break;

            // Gap silence is added only when a clip starts after the cursor, so a clip overlapping
            // the previous one is added with no silence.
            if (startMillTime >= videoStartTime && endMillTime <= videoEndTime) {
                // 语音在视频时间范围内
                // Voice is in video time range
                if (startMillTime > videoTimestamp) {
                    // 如果语音在上个语音结束之后，则填充无声音频
                    // If the voice is after the end of the last voice, fill in no voice audio
                    addSilence(voiceTrimmerInfoList, videoTimestamp, startMillTime);
                }
                // 使用整个语音
                // Use the entire voice over
                MediaVoiceTrimmerInfo mediaVoiceTrimmerInfo = new MediaVoiceTrimmerInfo(voiceoverData.getPath(), true, startMillTime, endMillTime);
                voiceTrimmerInfoList.add(mediaVoiceTrimmerInfo);
                videoTimestamp = endMillTime;
                hasVoiceOver = true;
            } else if (startMillTime >= videoStartTime && endMillTime > videoEndTime) {
                // 语音开始在视频结束位置之前，结束位置在视频之外
                if (startMillTime > videoTimestamp) {
                    // 如果语音在上个语音结束之后，则填充无声音频
                    // If the voice is after the end of the last voice, fill in no voice audio
                    addSilence(voiceTrimmerInfoList, videoTimestamp, startMillTime);
                }
                // 截取部分语音（从开头截取到视频结束）
                // Clip part of the speech (clip to video end from the beginning)
                addClippedVoiceOver(tmpDir, voiceoverData, voiceTrimmerInfoList,
                        startMillTime, videoEndTime, videoEndTime - startMillTime, 0);

                videoTimestamp = videoEndTime;
                hasVoiceOver = true;
                // Once a segment reaches videoEndTime, later clips cannot contribute, so the loop
                // ends.
                break;
            } else if (startMillTime < videoStartTime && endMillTime <= videoEndTime) {
                // 语音开始在视频开始位置之前，结束位置在视频之内
                // Start the voice before the video start position, and the end position is inside the video
                // 截取部分语音（从视频开始到语音结束）
                // Clip some voice over (from the start of the video to the end of the voice over)
                addClippedVoiceOver(tmpDir, voiceoverData, voiceTrimmerInfoList, videoStartTime,
                        endMillTime, endMillTime - videoStartTime, videoStartTime - startMillTime);

                // The offset passed above is where the video starts inside the clip; a clip at
                // 1000 to 5000 with the video starting at 3000 plays 2000 ms from offset 2000.
                videoTimestamp = endMillTime;
                hasVoiceOver = true;
            } else if (startMillTime < videoStartTime && endMillTime > videoEndTime) {
                // 语音开始在视频开始位置之前，结束位置在视频之外
                // Start the voice before the video start position, and the end position is outside the video
                // 截取部分语音（从视频开始到视频结束）
                // Clip some voice over (from the start to the end of the video)
                addClippedVoiceOver(tmpDir, voiceoverData, voiceTrimmerInfoList, videoStartTime,
                        videoEndTime, videoEndTime - videoStartTime, videoStartTime - startMillTime);
                videoTimestamp = videoEndTime;
                hasVoiceOver = true;
                break;
            }
        }

        MediaLog.logDebug(TAG, "SysaLia AudioTrack MediaVoiceOverHelper generateVoiceTrimmerInfos" +
                " hasVoiceOver=" + hasVoiceOver);

        // Trailing silence extends the track to videoEndTime when the last segment ended earlier.
        if (hasVoiceOver && videoTimestamp < videoEndTime) {
            addSilence(voiceTrimmerInfoList, videoTimestamp, videoEndTime);
        }
        // With no voiceover inside the range an empty list is returned, and the caller then skips
        // file assembly.
        if (!hasVoiceOver) {
            voiceTrimmerInfoList.clear();
        }
        return voiceTrimmerInfoList;
    }

    /**
     * 添加语音
     */
    public static boolean addClippedVoiceOver(String tmpDir, @NonNull SSZMediaVoiceoverData voiceoverData, List<MediaVoiceTrimmerInfo> voiceTrimmerInfoList,
                                            long start, long end, long playTime, long trimmerStart) {
        // The segment is always added; when cutting fails or throws, it points at the original
        // full clip, and the return value reports only whether the cut succeeded.
        String path = voiceoverData.getPath();
        boolean trimmed;
        try {
            // A random UUID without hyphens gives each clipped file a distinct name in tmpDir.
            String trimmedPath = new File(tmpDir, UUID.randomUUID().toString().replace("-", "") + ".aac").getPath();
            trimmed = AudioClipper.cutAudio(voiceoverData.getPath(), trimmedPath, playTime, trimmerStart);
            if (trimmed) {
                path = trimmedPath;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            trimmed = false;
        }
        MediaVoiceTrimmerInfo mediaVoiceTrimmerInfo = new MediaVoiceTrimmerInfo(path, true, start, end);
        voiceTrimmerInfoList.add(mediaVoiceTrimmerInfo);
        return trimmed;
    }

    // 生成整段的语音
    public static void generateWholeVoiceOver(MediaEditBottomBarEntity mediaEditBottomBarEntity) {
        // Nothing is produced when the entity is null or has no voiceovers.
        if (mediaEditBottomBarEntity == null || mediaEditBottomBarEntity.getVoiceoverList() == null || mediaEditBottomBarEntity.getVoiceoverList().size() <= 0) {
            return;
        }
        long startTime = System.currentTimeMillis();
        // 输出路径
        String dirPath = MediaPathUtil.getPrdDirPath(SysaLiaSupportLibrary.get().getApplicationContext(), mediaEditBottomBarEntity.getJobId());
        // 缓存路径
        String tmpPath = MediaPathUtil.getTmpDirPath(SysaLiaSupportLibrary.get().getApplicationContext(), mediaEditBottomBarEntity.getJobId());
        // The output file is created up front in the job's output directory; a failure to create
        // it is only printed, and assembly continues.
        String wholeVoiceOverPath = new File(dirPath, UUID.randomUUID().toString().replace("-", "") + ".aac").getPath();
        File wholeVoiceOverFile = new File(wholeVoiceOverPath);
        try {
            wholeVoiceOverFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Sorting a copy leaves the entity's own voiceover list in its original order.
        List<SSZMediaVoiceoverData> voiceoverDataList = new ArrayList<>(mediaEditBottomBarEntity.getVoiceoverList());
        Collections.sort(voiceoverDataList, new Comparator<SSZMediaVoiceoverData>() {
            @Override
            public int compare(SSZMediaVoiceoverData o1, SSZMediaVoiceoverData o2) {
                // Null entries compare equal to everything; others are ordered by start time.
                return (o1 != null && o2 != null) ? (int) (o1.getStartMillTime() - o2.getStartMillTime()) : 0;
            }
        });

        // The audio format for silent segments comes from the first clip with a path and a
        // positive end time, and stays null if no clip qualifies.
        MediaFormat mediaFormat = null;
        if (voiceoverDataList.size() > 0) {
            for (final SSZMediaVoiceoverData voiceoverData : voiceoverDataList) {
                if (!TextUtils.isEmpty(voiceoverData.getPath()) && voiceoverData.getEndMillTime() > 0) {
                    mediaFormat = AudioFileUtils.getAudioFormat(voiceoverData.getPath());
                    break;
                }
            }
        }

        long videoStartTime = 0;
        long videoEndTime = mediaEditBottomBarEntity.getDuration();
        if (mediaEditBottomBarEntity.getTrimmerEntity() != null) {
            // Trim bounds apply only when the trimmer's end time is positive; otherwise the range
            // is 0 to the full duration.
            if (mediaEditBottomBarEntity.getTrimmerEntity().getVideoEndTime() > 0) {
                // 有裁剪
                videoStartTime = mediaEditBottomBarEntity.getTrimmerEntity().getVideoStartTime();
                videoEndTime = mediaEditBottomBarEntity.getTrimmerEntity().getVideoEndTime();
            }
        }

        MediaLog.logDebug(TAG, "SysaLia AudioTrack MediaVoiceOverHelper generateWholeVoiceOver" +
                " videoStartTime=" + videoStartTime + " ,videoEndTime=" + videoEndTime);

        List<MediaVoiceTrimmerInfo> voiceTrimmerInfoList = generateVoiceTrimmerInfos(voiceoverDataList, videoStartTime, videoEndTime, tmpPath);
        if (voiceTrimmerInfoList.size() > 0) {
            boolean hasAudio = true;
            // Segments are written in list order, so the file grows along the timeline; a failed
            // append marks the result as failed, but later segments are still written.
            for (MediaVoiceTrimmerInfo voiceTrimmerInfo : voiceTrimmerInfoList) {
                MediaLog.logDebug(TAG, "SysaLia AudioTrack MediaVoiceOverHelper generateWholeVoiceOver " + voiceTrimmerInfo.toString());
                if (voiceTrimmerInfo.isVoiceOver()) {
                    // 生成语音对应的部分音频
                    boolean success = AudioFileUtils.appendFile(
                            wholeVoiceOverPath, voiceTrimmerInfo.getPath());
                    if (!success) hasAudio = false;
                } else {
                    // 生成空音频
                    AudioFileUtils.writeSilenceAac(mediaFormat, wholeVoiceOverPath, 0, voiceTrimmerInfo.getPlayTime());
                }
            }
            SSZMediaAudioTrackModel audioTrackModel;
            if (hasAudio) {
                // The duration is measured from the assembled file, and the bitrate is taken from
                // the original video's audio.
                audioTrackModel = new SSZMediaAudioTrackModel(wholeVoiceOverPath, MediaFileUtils.getDurationMillis(wholeVoiceOverPath));
                // 获取视频的音频码率
                int audioBitrate = AudioTrackSelector.getAudioBitrate(mediaEditBottomBarEntity.getOriginalVideoAudioPath());
                audioTrackModel.setAudioBitRate(audioBitrate);
                mediaEditBottomBarEntity.getAudioTrackMap().put("voice_over_audio_track", audioTrackModel);
            } else {
                // On failure, an empty model with ret -1 is stored under the same key.
                audioTrackModel = new SSZMediaAudioTrackModel();
                audioTrackModel.setRet(-1);
                mediaEditBottomBarEntity.getAudioTrackMap().put("voice_over_audio_track", audioTrackModel);
            }
            MediaLog.logDebug(TAG, "SysaLia AudioTrack MediaVoiceOverHelper generateWholeVoiceOver"
                    + " SSZMediaAudioTrackModel=" + (audioTrackModel != null ? audioTrackModel.toString() : "null"));
        } else {
            MediaLog.logDebug(TAG, "SysaLia AudioTrack MediaVoiceOverHelper generateWholeVoiceOver not vaild!");
        }
        // The elapsed wall-clock time of the whole assembly is logged in milliseconds.
        long processTime = System.currentTimeMillis() - startTime;
        MediaLog.logDebug(TAG, "SysaLia AudioTrack MediaVoiceOverHelper generateWholeVoiceOver processTime=" + String.valueOf(processTime));
    }
}
