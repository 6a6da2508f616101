/*
 * Builds one JSON usage report for a multi-segment video creation from two sources: the
 * camera-side data in SSZMediaToolUsage and the edit-page compose entity cached under the creation
 * id in EditPageDataCache. makeUsageJson picks fromCamera when camera usage exists and fromAlbum
 * otherwise. Each builder fills a set of JsonArrays and attaches them under fixed section keys of
 * one root object. Music fields pass through a reconciliation step: camera values, then edit-page
 * values, then clamping to the composed video length, then clearing when the music would start
 * past the end. The public static helpers turn nullable entities into 0/1 flags, strings or
 * counts, falling back to 0 or an empty string, and both builders reuse them.
 */
package com.dalveren.sz.sysalia.data;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.dalveren.sz.sysalia.bgm.trim.TrimAudioParams;
import com.dalveren.sz.sysalia.editpage.entity.SSZEditPageComposeEntity;
import com.dalveren.sz.sysalia.editpage.entity.SSZEditPageMediaEntity;
import com.dalveren.sz.sysalia.magic.SSZMediaMagicEffectEntity;
import com.dalveren.sz.sysalia.mediautils.utils.GsonUtils;
import com.dalveren.sz.sysalia.ui.fragment.TrackDataBySegment;
import com.dalveren.sz.sysalia.ui.view.bottombar.entity.SSZCameraFuncInfoEntity;
import com.dalveren.sz.sysalia.ui.view.edit.sticker.StickerCompressEntity;
import com.dalveren.sz.player.bean.MediaDuetEntity;

import app.files.FileUtils;
import app.files.StringUtils;
import app.log3.MediaLog;
import app.media.tracking.MediaPageHelper;
import app.pageedit.EditPageDataCache;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Holds no state: every member is static, and each report is built fresh from the usage object and
 * the cached compose entity for the given id.
 */
@Keep
public class SSZMultiVideoToolTrack {
    private static final String TAG = "SSZMultiVideoToolTrack";

    /**
     * Builds the report when there is no camera usage. Every section comes from the compose entity
     * cached under id, except the template id and the stickers, which come from usage. The edit
     * list must hold at least one entry, since its first element supplies the stickers. The
     * beauty, speed, timer and timer-to-pause arrays are attached but stay empty on this path.
     */
    private static JsonObject fromAlbum(String id, @NonNull SSZMediaToolUsage usage) {
        List<SSZMediaPageToolUsage> editList = usage.getEdit();

        JsonObject root = new JsonObject();

        JsonArray estBasicInfo = new JsonArray();
        JsonArray estBeautyInfo = new JsonArray();
        JsonArray estMusicInfo = new JsonArray();
        JsonArray estMagicInfo = new JsonArray();
        JsonArray estEffectInfo = new JsonArray();
        JsonArray estSpeedInfo = new JsonArray();
        JsonArray estTrimmerInfo = new JsonArray();
        JsonArray estTimerInfo = new JsonArray();
        JsonArray estTextInfo = new JsonArray();
        JsonArray estStickerInfo = new JsonArray();
        JsonArray estTimerToPauseInfo = new JsonArray();

        SSZEditPageComposeEntity entity = EditPageDataCache.Companion.getInstanceLazy().getEntity(id);
        // With no cached entity the root is returned with no members, so the serialized report is
        // an empty JSON object.
        if (entity == null) {
            MediaLog.logVerbose(TAG, "多段DB上报，entity为空");
            return root;
        }

        //time tool
        long startTimeTool = 0L;
        // The report window runs from 0 to the composed video length in milliseconds. The same
        // window is passed to the effect, sticker and voiceover helpers below.
        long endTimeTool = entity.getVideoMillisecondDuration();

        // compute edit magic
        JsonArray estCameraMagicInfo = new JsonArray();
        SSZMediaMagicEffectEntity magicEffectEntity = entity.getMagicEffectEntity();
        String magicId = "";
        // The edit-page magic, if present, yields one magic row with rank 0 and also supplies
        // edit_magic_id. A null uuid becomes an empty string in both places.
        if(magicEffectEntity != null){
            JsonObject magic = new JsonObject();
            magic.addProperty("creation_id", id);
            magic.addProperty("magic_id", magicEffectEntity.getUuid() == null ? "" : magicEffectEntity.getUuid());
            magicId = magicEffectEntity.getUuid() != null ? magicEffectEntity.getUuid() : "";
            String mg = magicEffectEntity.getTabName();
            magic.addProperty("magic_tab", mg == null ? "" : mg);
            magic.addProperty("magic_creator_id", magicEffectEntity.getCreatorId() == null ? "" : magicEffectEntity.getCreatorId());
            magic.addProperty("rank", 0);
            magic.addProperty("used_page", "video_edit_page");
            estMagicInfo.add(magic);
        }

        //多段合成视频对应的时长
        int segmentCount = entity.getMedias().size();
        // videoDuration keeps each segment's kept length in segment order. It is later condensed
        // by getMultiVideoSegmentDuration for the basic info.
        long[] videoDuration = new long[segmentCount];
        //multiple segment no.1
        boolean isTrim = false;
        // Writes one trimmer row per segment, ranked by its index. Without a trim entity a segment
        // reports 0 to its full duration. With one, the clip bounds are used: left 1500 and right
        // 6500 give begin 1500, end 6500 and a kept length of 5000. A null segment still yields a
        // row of zeros, so the ranks stay contiguous.
        for (int i = 0; i < segmentCount; i++) {
            SSZEditPageMediaEntity mediaEntity = entity.getMedias().get(i);
            long begin = 0L;
            long end = 0L;
            long duration = 0L;

            if (mediaEntity != null) {
                end = mediaEntity.getDuration();
                duration = mediaEntity.getDuration();
                // A single trimmed segment is enough to mark the whole creation as trimmed for
                // is_use_trimmer.
                isTrim |= mediaEntity.isTrim();

                if (mediaEntity.getSingleMediaTrimEntity() != null) {
                    begin = (long) mediaEntity.getSingleMediaTrimEntity().getClipLeftTime();
                    end = (long) mediaEntity.getSingleMediaTrimEntity().getClipRightTime();
                    duration = (long) (mediaEntity.getSingleMediaTrimEntity().getClipRightTime() - mediaEntity.getSingleMediaTrimEntity().getClipLeftTime());
                }
            }

            JsonObject estTrimmer = new JsonObject();
            estTrimmer.addProperty("creation_id", id);

            videoDuration[i] = duration;

            estTrimmer.addProperty("begin_time", begin);

            estTrimmer.addProperty("end_time", end);

            estTrimmer.addProperty("rank", i);
            estTrimmerInfo.add(estTrimmer);
        }

        // multiple video segment no.2
        String musicId = "";
        // These defaults describe "no music" and are reported as they stand when the entity has no
        // music info.
        String veMusicId = "";
        String usedPage = "";
        int isTrimmed = 0;
        int musicStartTime = 0;
        int trimStart = 0;
        int trimEnd = 0;
        String musicMd5 = "";

        MusicInfo musicInfo = entity.getMusicInfo();
        if (musicInfo != null) {
            musicId = musicInfo.musicId != null ? musicInfo.musicId : "";
            // The int casts truncate times from the trim parameters to whole milliseconds.
            musicStartTime = (musicInfo.trimAudioParams == null)
                    ? 0
                    : (int) musicInfo.trimAudioParams.getMusicPlayTimeOffsetVideo();
            trimStart = (musicInfo.trimAudioParams == null)
                    ? 0
                    : (int) musicInfo.trimAudioParams.getSelectionStart();
            // Without trim parameters the track counts as trimmed to the shorter of track and
            // video. For example, a 30000 ms track on a 12000 ms video gives trimEnd 12000.
            trimEnd = (musicInfo.trimAudioParams == null)
                    ? Math.min(musicInfo.durationMs, (int) endTimeTool)
                    : (int) (musicInfo.trimAudioParams.getSelectionStart() + musicInfo.trimAudioParams.getTrimDuration());
            // is_trimmed depends only on a nonzero start offset, so a track cut only at its end
            // reports 0.
            isTrimmed = (trimStart != 0) ? 1 : 0;
            musicMd5 = FileUtils.getFileMd5(musicInfo.musicPath);
            SSZMediaMagicEffectEntity musicMagicEffectEntity = entity.getMagicEffectEntity();

            if (musicMagicEffectEntity != null) {
                // veMusicId is filled only when the edit magic names the very same music id as the
                // track. The music row gets magic_id only when this value is non-empty.
                if (!TextUtils.isEmpty(musicMagicEffectEntity.getMusicId())) {
                    if (musicMagicEffectEntity.getMusicId().equals(musicId)) {
                        if (musicMagicEffectEntity.getUuid() != null) {
                            veMusicId = musicMagicEffectEntity.getUuid();
                        }
                    }
                }
            }

            // used_page stays empty unless the entity has music info.
            usedPage = "video_edit_page";
        }

        //有可能多段合成的时间短于音乐裁剪的时间
        if (musicStartTime >= endTimeTool) {
            musicId = "";
            usedPage = "";
            musicStartTime = 0;
            trimStart = 0;
            trimEnd = 0;
            isTrimmed = 0;
            musicMd5 = "";
            veMusicId = "";
        }

        // Exactly one music row is written even when there is no music, so music_info never ends
        // up empty on this path.
        JsonObject estMusic = new JsonObject();
        estMusic.addProperty("creation_id", id);

        estMusic.addProperty("music_id", musicId);

        estMusic.addProperty("is_trimmed", isTrimmed);

        estMusic.addProperty("music_start_time", musicStartTime);

        estMusic.addProperty("trim_start", trimStart);

        estMusic.addProperty("trim_end", trimEnd);

        estMusic.addProperty("music_md5", musicMd5);

        if (!TextUtils.isEmpty(veMusicId)) {
            estMusic.addProperty("magic_id", veMusicId);
        }

        estMusic.addProperty("used_page", usedPage);

        estMusicInfo.add(estMusic);

        //multiple segment no.3
        JsonArray transitionEffect = SSZMediaPageToolTrack.uploadEffectInfo(entity.getTransitionEffectList(), id, startTimeTool, endTimeTool, estEffectInfo);

        //multiple segment no.4
        List<StickerCompressEntity> stickers = editList.get(0).getStickerInfoList();
        // The stickers come from the first edit usage entry. The helper fills both estStickerInfo
        // and estTextInfo, whose sizes then drive is_use_sticker and is_use_text.
        SSZMediaPageToolTrack.uploadStickerAndTextInfo(stickers, id, endTimeTool, startTimeTool, endTimeTool, estStickerInfo , estTextInfo);
        //multiple segment no.5
        JsonObject estBasic = new JsonObject();
        estBasic.addProperty("creation_id", id);
        String templateId = getTemplateId(usage);
        // template_id is left out, rather than written empty, when the usage has no template.
        if(!TextUtils.isEmpty(templateId)){
            estBasic.addProperty("template_id", templateId);
        }

        estBasic.addProperty("voice_effect_id", getVoiceEffectType(entity));

        estBasic.addProperty("music_id", musicId);

        // estCameraMagicInfo is never filled on this path, so camera_magic_id is the text of an
        // empty JSON array, "[]".
        estBasic.addProperty("camera_magic_id", String.valueOf(estCameraMagicInfo));

        estBasic.addProperty("edit_magic_id", magicId);

        // effect_id carries the returned transition array as JSON text, and the size of that array
        // decides is_use_effect.
        estBasic.addProperty("effect_id", String.valueOf(transitionEffect));

        // Beauty is always reported as unused on the album path, whatever the camera flags say.
        estBasic.addProperty("is_use_beautify", 0);

        SSZCameraFuncInfoEntity cameraFuncInfoEntity = entity.getCameraEditInfoEntity();

        // A missing camera info entity is only logged; each camera flag helper below then returns
        // 0 for it.
        if (cameraFuncInfoEntity == null) {
            MediaLog.logNotice(TAG, "SSZCameraFuncInfoEntity is NULL");
        }

        estBasic.addProperty("is_use_timer", getUseTimerState(cameraFuncInfoEntity));

        estBasic.addProperty("is_use_voice_over", getUseVoiceoverStateToDB(entity.getVoiceoverList(),
                startTimeTool,
                endTimeTool));
        estBasic.addProperty("is_use_effect", transitionEffect.size() > 0
                ? 1 : 0);

        estBasic.addProperty("is_use_trimmer", isTrim
                ? 1 : 0);

        estBasic.addProperty("is_use_edit_magic", getUseEditMagicState(entity));

        estBasic.addProperty("is_use_camera_magic", getUseCameraMagicState(cameraFuncInfoEntity));

        estBasic.addProperty("is_use_text", estTextInfo.size() > 0 ? 1 : 0);

        estBasic.addProperty("is_use_sticker", estStickerInfo.size() > 0 ? 1 : 0);

        estBasic.addProperty("is_use_speed", getUseSpeedState(cameraFuncInfoEntity));

        estBasic.addProperty("is_use_timer_to_pause", getUseTimerToPauseState(cameraFuncInfoEntity));

        estBasic.addProperty("media_source", getFromSource(entity));

        // Both builders mark the creation as multi-video. seg_cnt is the camera's own segment
        // count, which is separate from the number of composed segments in multiple_video_seg_cnt.
        estBasic.addProperty("is_create_from_multiple_videos", 1);

        estBasic.addProperty("multiple_video_seg_cnt", segmentCount);

        estBasic.addProperty("multiple_video_seg_cnt_duration", SSZMediaPageToolTrack.getMultiVideoSegmentDuration(videoDuration));
        estBasic.addProperty("seg_cnt", getCameraSegCount(cameraFuncInfoEntity));

        estBasic.addProperty("app_version", SSZMediaPageToolTrack.uploadAppVersion());
        estBasic.addProperty("os", "Android");

        estBasicInfo.add(estBasic);

        // All eleven sections are attached under fixed keys, empty or not, so every album report
        // has the same shape.
        root.add("creation_basic_info", estBasicInfo);
        root.add("beautify_info", estBeautyInfo);
        root.add("music_info", estMusicInfo);
        root.add("magic_info", estMagicInfo);
        root.add("effect_info", estEffectInfo);
        root.add("speed_info", estSpeedInfo);
        root.add("trimmer_info", estTrimmerInfo);
        root.add("timer_info", estTimerInfo);
        root.add("text_info", estTextInfo);
        root.add("sticker_info", estStickerInfo);
        root.add("timer_to_pause_info", estTimerToPauseInfo);

        return root;
    }

    /**
     * Builds the report when camera usage exists, in two phases. First the camera-side beauty,
     * magic, music, speed, timer and timer-to-pause data are read from usage. Then the cached
     * compose entity supplies the edit magic, the segments and the edit music, and the edit music
     * is merged over the camera music. Unlike fromAlbum, it pads the empty magic, speed, timer and
     * timer-to-pause arrays with a default row, and it adds volume and layout sections for
     * stitched or duet videos.
     */
    private static JsonObject fromCamera(@NonNull String id, @NonNull SSZMediaToolUsage usage) {
        SSZMediaPageToolUsage cameraUsage = usage.getCamera();
        List<SSZMediaPageToolUsage> editList = usage.getEdit();
        List<String[]> estCameraMagicIds = new ArrayList<>();
        JsonObject root = new JsonObject();

        JsonArray estBasicInfo = new JsonArray();
        JsonArray estBeautyInfo = new JsonArray();
        JsonArray estMusicInfo = new JsonArray();
        JsonArray estMagicInfo = new JsonArray();
        JsonArray estEffectInfo = new JsonArray();
        JsonArray estSpeedInfo = new JsonArray();
        JsonArray estTrimmerInfo = new JsonArray();
        JsonArray estTimerInfo = new JsonArray();
        JsonArray estTextInfo = new JsonArray();
        JsonArray estStickerInfo = new JsonArray();
        JsonArray estTimerToPauseInfo = new JsonArray();
        JsonArray estCameraRelatedTool = new JsonArray();
        JsonArray estVolumeInfo = new JsonArray();

        //multiple segment no.2
        String musicId = "";
        String veMusicId = "";
        String usedPage = "";
        int isTrimmed = 0;
        int isBeautify = 0;
        int musicStartTime = 0;
        int trimStart = 0;
        int trimEnd = 0;
        String musicMd5 = "";

        //time tool
        long startTimeTool = 0L;
        // endTimeTool stays 0 until the compose entity is loaded; the camera phase does not read
        // it.
        long endTimeTool = 0L;

        // These outlive the camera phase. musicInfoCamera feeds the trim end once the video length
        // is known, and trimAudioParamsCamera is compared with the edit-page trim to decide which
        // cut to report.
        MusicInfo musicInfoCamera = null;
        TrimAudioParams trimAudioParamsCamera = null;

        // This is the music priority from the camera usage. Only a value of 2 lets the first
        // camera magic's id become the music row's magic_id.
        int mPriority = 0;

        // rank numbers every magic row across both phases, so the edit magic comes after the
        // camera magics. For example, two camera magics take ranks 0 and 1, and the edit magic
        // gets 2.
        int rank = 0;
        // The filter removes duplicate ids for camera_magic_id only. The magic rows and
        // estCameraMagicIds keep every entry, empty ids included.
        HashSet<String> cameraMagicIdFilter = new HashSet<>();
        JsonArray estCameraMagicInfo = new JsonArray();

        // Boxed constants used as JSON number values.
        Integer one = 1;
        Integer zero = 0;

        if (cameraUsage != null) {
            TrackDataBySegment trackDataBySegment = cameraUsage.getTrackDataBySegment();

            //美颜工具调用
            if (trackDataBySegment != null
                    && trackDataBySegment.getBeautifyList() != null
                    && trackDataBySegment.isRealCloseBeauty() != 0) {
                // Beauty is reported only when the list exists and isRealCloseBeauty is nonzero.
                // The report type picks one of three builders. Only type 1 sets isBeautify, from
                // the builder's boolean result; types 2 and 3 add rows without touching the flag.
                int beautyJsonInfo = SSZMediaPageToolTrack.getBeautyReportType(trackDataBySegment);
                if (beautyJsonInfo == 1) {
                    isBeautify = SSZMediaPageToolTrack.buildDefaultBeautyInfoJson(trackDataBySegment, estBeautyInfo, id) ? 1 : 0;
                } else if (beautyJsonInfo == 3) {
                    SSZMediaPageToolTrack.buildMMCBeautyInfoJson(trackDataBySegment, estBeautyInfo, id);
                } else if (beautyJsonInfo == 2) {
                    SSZMediaPageToolTrack.buildSTBeautyInfoJson(trackDataBySegment, estBeautyInfo, id);
                }
            }

            if (trackDataBySegment != null
                    && trackDataBySegment.getMagicList() != null) {
                for (SSZMediaMagicEffectEntity magicEffectEntity : trackDataBySegment.getMagicList()) {
                    String magicId = magicEffectEntity != null && magicEffectEntity.getUuid() != null ? magicEffectEntity.getUuid() : "";
                    String magicToneId = magicEffectEntity != null && magicEffectEntity.getMusicId() != null ? magicEffectEntity.getMusicId() : "";

                    if (!TextUtils.isEmpty(magicId) && !cameraMagicIdFilter.contains(magicId)) {
                        cameraMagicIdFilter.add(magicId);
                        estCameraMagicInfo.add(magicId);
                    }
                    // Each pair holds the magic id and its music id, in list order. Only the first
                    // pair is looked at later, for the music's magic_id.
                    estCameraMagicIds.add(new String[]{magicId, magicToneId});

                    //相机魔法上报
                    {
                        JsonObject rootMagic = new JsonObject();
                        rootMagic.addProperty("creation_id", id);
                        rootMagic.addProperty("magic_id", magicId);
                        rootMagic.addProperty("magic_type", magicEffectEntity == null ? "" : magicEffectEntity.getMagicTypeStr());
                        String magicTab = magicEffectEntity == null ? "" : (magicEffectEntity.getTabName() != null ? magicEffectEntity.getTabName() : "");
                        rootMagic.addProperty("magic_tab", magicTab);
                        String magicCreatorId = magicEffectEntity != null && magicEffectEntity.getCreatorId() != null ? magicEffectEntity.getCreatorId() : "";
                        rootMagic.addProperty("magic_creator_id", magicCreatorId);
                        rootMagic.addProperty("rank", rank);
                        rootMagic.addProperty("used_page", "video_create_page");
                        rank++;

                        estMagicInfo.add(rootMagic);
                    }
                }
            }


            // The camera's last used music seeds the music fields; the edit-page phase may later
            // keep, adjust or replace them.
            musicInfoCamera = cameraUsage.getLastUsedMusicInfo();


            if (musicInfoCamera != null) {
                musicId = musicInfoCamera.musicId != null ? musicInfoCamera.musicId : "";
                mPriority = cameraUsage.getMusicPriority();
                musicStartTime = (musicInfoCamera.trimAudioParams == null)
                        ? 0
                        : (int) musicInfoCamera.trimAudioParams.getMusicPlayTimeOffsetVideo();
                trimStart = (musicInfoCamera.trimAudioParams == null)
                        ? 0
                        : (int) musicInfoCamera.trimAudioParams.getSelectionStart();
                trimAudioParamsCamera = musicInfoCamera.trimAudioParams;
                // trimEnd stays 0 here because capping it needs the composed video length, which
                // is only known once the entity is loaded.
                isTrimmed = (trimStart != 0) ? 1 : 0;
                musicMd5 = FileUtils.getFileMd5(musicInfoCamera.musicPath);

                // The music's magic_id comes from the first camera magic only when three things
                // hold: its music id matches the track, the priority is 2, and its id is non-null.
                // A later magic with the same music is ignored.
                if (!TextUtils.isEmpty(musicId) && estCameraMagicIds.size() > 0) {
                    if(musicId.equals(estCameraMagicIds.get(0)[1]) && mPriority == 2 && estCameraMagicIds.get(0)[0] != null) {
                        veMusicId = estCameraMagicIds.get(0)[0];
                    }
                }
                // This page value is the signal used later that musicInfoCamera is non-null.
                usedPage = "video_create_page";
            }

            //速度工具调用

            if (cameraUsage.getSpeedInfo() != null) {
                // Writes one speed row per recorded value, ranked by position and formatted
                // through formatScale.
                float[] speedInfo = cameraUsage.getSpeedInfo();
                for (int i = 0; i < speedInfo.length; i++) {
                    JsonObject estSpeed = new JsonObject();
                    estSpeed.addProperty("creation_id", id);
                    String formatSpeed = MediaPageHelper.formatScale(speedInfo[i]);
                    estSpeed.addProperty("speed", formatSpeed);
                    estSpeed.addProperty("rank", i);
                    estSpeedInfo.add(estSpeed);
                }
            }

            //计时器工具调用

            ArrayList<Boolean> timerInfo = trackDataBySegment != null ? trackDataBySegment.getTimerList() : null;

            if (timerInfo != null) {
                for (int i = 0; i < timerInfo.size(); i++) {
                    // Null timer entries are skipped, but the rank still comes from the list
                    // index, so ranks can have gaps. For example, [true, null, false] yields rows
                    // ranked 0 and 2.
                    if (timerInfo.get(i) != null) {
                        JsonObject estTimer = new JsonObject();
                        estTimer.addProperty("creation_id", id);
                        String timerType = timerInfo.get(i)
                                ? "on"
                                : "off";
                        estTimer.addProperty("timer_type", timerType);
                        estTimer.addProperty("rank", i);
                        estTimerInfo.add(estTimer);
                    }
                }
            }

            //计时暂停

            ArrayList<TimerToPauseInfo> timerToPauseInfo = trackDataBySegment != null
                    ? trackDataBySegment.getTimerToPauseList()
                    : null;

            if (timerToPauseInfo != null) {
                for (int i = 0; i < timerToPauseInfo.size(); i++) {
                    TimerToPauseInfo timerToPause = timerToPauseInfo.get(i);
                    if (timerToPause != null) {
                        JsonObject estTimerToPause = new JsonObject();
                        estTimerToPause.addProperty("creation_id", id);
                        estTimerToPause.addProperty("rank", i);
                        // is_use_music is added only when music is used, and duration only when it
                        // is positive; otherwise those keys are left out of the row.
                        if (timerToPause.isUsingMusic()) {
                            estTimerToPause.addProperty("is_use_music", one);
                        }
                        int duration = timerToPause.getDuration();
                        if (duration > 0) {
                            estTimerToPause.addProperty("duration", duration);
                        }
                        estTimerToPauseInfo.add(estTimerToPause);
                    }
                }
            }

        }

        //相机工具结束
        SSZEditPageComposeEntity entity = EditPageDataCache.Companion.getInstanceLazy().getEntity(id);
        // Without a cached entity the empty root is returned, and everything the camera phase
        // built is discarded.
        if (entity == null) {
            MediaLog.logVerbose(TAG, "多段DB上报，entity为空");
            return root;
        }

        long timeToolDuration = entity.getVideoMillisecondDuration();

        endTimeTool = timeToolDuration;

        // compute edit magic
        SSZMediaMagicEffectEntity magicEffectEntity = entity.getMagicEffectEntity();
        String magicId = "";
        if(magicEffectEntity != null){
            JsonObject magic = new JsonObject();
            magic.addProperty("creation_id", id);
            magic.addProperty("magic_id", magicEffectEntity.getUuid() == null ? "" : magicEffectEntity.getUuid());
            magicId = magicEffectEntity.getUuid() != null ? magicEffectEntity.getUuid() : "";
            String mg = magicEffectEntity.getTabName();
            magic.addProperty("magic_tab", mg == null ? "" : mg);
            magic.addProperty("magic_creator_id", magicEffectEntity.getCreatorId() == null ? "" : magicEffectEntity.getCreatorId());
            // The edit magic takes the next rank after all the camera magic rows.
            magic.addProperty("rank", rank);
            magic.addProperty("used_page", "video_edit_page");
            estMagicInfo.add(magic);
        }

        //多段合成视频对应的时长
        int segmentCountD = entity.getMedias().size();
        long[] videoDuration = new long[segmentCountD];

        //multiple segment no.1
        boolean isTrimD = false;
        // Uses the same per-segment trimmer logic as fromAlbum, with its own trim flag.
        for (int i = 0; i < segmentCountD; i++) {
            SSZEditPageMediaEntity mediaEntity = entity.getMedias().get(i);
            long begin = 0L;
            long end = 0L;
            long duration = 0L;

            if (mediaEntity != null) {
                end = mediaEntity.getDuration();
                duration = mediaEntity.getDuration();
                isTrimD |= mediaEntity.isTrim();

                if (mediaEntity.getSingleMediaTrimEntity() != null) {
                    begin = (long) mediaEntity.getSingleMediaTrimEntity().getClipLeftTime();
                    end = (long) mediaEntity.getSingleMediaTrimEntity().getClipRightTime();
                    duration = (long) (mediaEntity.getSingleMediaTrimEntity().getClipRightTime() - mediaEntity.getSingleMediaTrimEntity().getClipLeftTime());
                }
            }

            JsonObject estTrimmer = new JsonObject();
            estTrimmer.addProperty("creation_id", id);

            videoDuration[i] = duration;

            estTrimmer.addProperty("begin_time", begin);

            estTrimmer.addProperty("end_time", end);

            estTrimmer.addProperty("rank", i);
            estTrimmerInfo.add(estTrimmer);
        }


        // 存在多段裁剪之前裁剪音乐的情况，需要把多段裁剪前的音乐偏移量拿来用
        MusicInfo musicInfoD = entity.getMusicInfo();
        // This branch runs only when camera music was found, so musicInfoCamera is non-null here.
        // The camera trim length is capped at the video length. For example, selection start 3000,
        // trim 20000 and a 15000 ms video give trimEnd 18000.
        if ("video_create_page".equals(usedPage)) {
            long selectionStart = (musicInfoCamera.trimAudioParams == null) ? 0 : musicInfoCamera.trimAudioParams.getSelectionStart();
            long trimLength = (musicInfoCamera.trimAudioParams == null) ? musicInfoCamera.durationMs : musicInfoCamera.trimAudioParams.getTrimDuration();
            trimLength = Math.min(trimLength, timeToolDuration);
            trimEnd = (int) (selectionStart + trimLength);
        }

        if (musicInfoD != null) {
            // Here the edit page holds the same track and it was not added in the edit page
            // itself. The camera values stay unless the trim settings differ. If they differ, the
            // edit-page trim wins, while music_md5, magic_id and the camera used_page are kept.
            if (musicId.equals(musicInfoD.musicId) && !"media_edit".equals(musicInfoD.fromSource)) {
                // 如果在相机里裁剪音乐而未在编辑页裁剪，则不做修改
                if (SSZMediaPageToolTrack.isDiffTrimAudioParams(trimAudioParamsCamera, musicInfoD.trimAudioParams)) {
                    musicStartTime = (musicInfoD.trimAudioParams == null)
                            ? 0
                            : (int) musicInfoD.trimAudioParams.getMusicPlayTimeOffsetVideo();
                    trimStart = (musicInfoD.trimAudioParams == null)
                            ? 0
                            : (int) musicInfoD.trimAudioParams.getSelectionStart();
                    trimEnd = (musicInfoD.trimAudioParams == null)
                            ? Math.min(musicInfoD.durationMs, (int) endTimeTool) :
                            (int) (musicInfoD.trimAudioParams.getSelectionStart() + musicInfoD.trimAudioParams.getTrimDuration());
                    isTrimmed = (trimStart != 0) ? 1 : 0;
                }
            } else {
                musicId = musicInfoD.musicId;
                musicStartTime = (musicInfoD.trimAudioParams == null)
                        ? 0
                        : (int) musicInfoD.trimAudioParams.getMusicPlayTimeOffsetVideo();
                trimStart = (musicInfoD.trimAudioParams == null)
                        ? 0
                        : (int) musicInfoD.trimAudioParams.getSelectionStart();
                trimEnd = (musicInfoD.trimAudioParams == null)
                        ? Math.min(musicInfoD.durationMs, (int) endTimeTool)
                        : (int) (musicInfoD.trimAudioParams.getSelectionStart() + musicInfoD.trimAudioParams.getTrimDuration());
                isTrimmed = (trimStart != 0) ? 1 : 0;
                musicMd5 = FileUtils.getFileMd5(musicInfoD.musicPath);
                veMusicId = "";

                usedPage = "video_edit_page";
            }
        } else {
            // With no edit-page music, no music is reported, even if the camera used some.
            musicId = "";
            usedPage = "";
            musicStartTime = 0;
            trimStart = 0;
            trimEnd = 0;
            isTrimmed = 0;
            musicMd5 = "";
            veMusicId = "";
        }

        // keep the music end within the video duration
        long marginTime = musicStartTime + (trimEnd - trimStart) - (int) endTimeTool;
        // For example, take a start of 2000 and a trim from 1000 to 16000 on a 10000 ms video. The
        // margin is 7000, so trimEnd becomes 9000 and the played part ends exactly at 10000.
        if (marginTime > 0) {
            trimEnd -= marginTime;
        }
        //truncate music
        if (musicStartTime >= timeToolDuration) {
            // Music that starts at or after the video end is cleared after the clamp, since the
            // clamp alone would leave trimEnd at or below trimStart. For example, a start of 12000
            // on a 10000 ms video with trim 0 to 5000 would give trimEnd -2000.
            musicId = "";
            usedPage = "";
            musicStartTime = 0;
            trimStart = 0;
            trimEnd = 0;
            isTrimmed = 0;
            musicMd5 = "";
            veMusicId = "";
        }

        JsonObject estMusic = new JsonObject();
        estMusic.addProperty("creation_id", id);

        estMusic.addProperty("music_id", musicId);

        estMusic.addProperty("is_trimmed", isTrimmed);

        estMusic.addProperty("music_start_time", musicStartTime);

        estMusic.addProperty("trim_start", trimStart);

        estMusic.addProperty("trim_end", trimEnd);

        estMusic.addProperty("music_md5", musicMd5);

        if (!TextUtils.isEmpty(veMusicId)) {
            estMusic.addProperty("magic_id", veMusicId);
        }

        estMusic.addProperty("used_page", usedPage);

        estMusicInfo.add(estMusic);

        //multiple segment no.3
        JsonArray transitionEffect = SSZMediaPageToolTrack.uploadEffectInfo(entity.getTransitionEffectList(), id, startTimeTool, endTimeTool, estEffectInfo);

        //multiple segment no.4
        List<StickerCompressEntity> stickers = editList.get(0).getStickerInfoList();
        SSZMediaPageToolTrack.uploadStickerAndTextInfo(stickers, id, endTimeTool, startTimeTool, endTimeTool, estStickerInfo , estTextInfo);

        //camera_related_tool
        JsonObject estCameraRelated = new JsonObject();
        // One layout row is always built. Layout type and direction are filled only for duet
        // videos, and the section is attached to the root only in that case too.
        estCameraRelated.addProperty("creation_id", id);
        MediaDuetEntity mediaDuetEntityDO = entity.getMediaDuetEntity();
        if (mediaDuetEntityDO != null) {
            estCameraRelated.addProperty("layout_type", getDuetLayoutTypeInString(mediaDuetEntityDO.getDuetLayoutType()));
            estCameraRelated.addProperty("duet_video_direction", getDuetVideoDirectionTypeInString(mediaDuetEntityDO.getDuetVideoDirection()));
        }
        estCameraRelatedTool.add(estCameraRelated);


        //volume_info
        JsonObject estVolume = new JsonObject();
        estVolume.addProperty("creation_id", id);
        SSZStitchAudioEntity stitchAudioEntity = entity.getStitchAudioEntity();

        if (stitchAudioEntity != null) {
            // Stitched volume is reported only when the stitched audio's loudness is above -96.
            // Volumes are stored as whole percentages; for example, 0.75 becomes 75.
            if (stitchAudioEntity.getStitchAudio() != null && stitchAudioEntity.getStitchAudio().getLoudness() > -96) {
                estVolume.addProperty("stitched_sound", (int) (stitchAudioEntity.getStitchAudio().getVolume() * 100));
            }

            if (stitchAudioEntity.getCameraAudio() != null) {
                estVolume.addProperty("original_sound", (int) (stitchAudioEntity.getCameraAudio().getVolume() * 100));
            }


            estVolume.addProperty("stitch_video_id", stitchAudioEntity.getStitchId());
        }

        if (mediaDuetEntityDO != null) {
            // For duet videos, original_sound is rewritten from the audio attribute, replacing any
            // value set from stitched audio.
            estVolume.addProperty("original_sound", (int)(entity.getAudioAttribute().getOriginalVolume() * 100));
            if (mediaDuetEntityDO.getDuetLoudness() > -96) {
                estVolume.addProperty("duet_sound", (int) (entity.getAudioAttribute().getDuetVolume() * 100));
            } else {
                // duet_sound drops to 0 when the duet loudness is -96 or lower.
                estVolume.addProperty("duet_sound", 0);
            }
            estVolume.addProperty("duet_video_id",  mediaDuetEntityDO.getVideoId());
        }

        estVolumeInfo.add(estVolume);


        // Each of these four arrays gets a placeholder row when it is empty, so magic, speed,
        // timer and timer-to-pause always carry at least one row on the camera path. The
        // placeholders are an empty magic, speed 1, timer off, and a bare timer-to-pause row.
        if (estMagicInfo.size() == 0) {
            JsonObject magicObj = new JsonObject();
            magicObj.addProperty("creation_id", id);
            magicObj.addProperty("magic_id", "");
            magicObj.addProperty("magic_tab", "");
            magicObj.addProperty("magic_creator_id", "");
            magicObj.addProperty("rank", zero);
            estMagicInfo.add(magicObj);
        }

        if (estSpeedInfo.size() == 0) {
            JsonObject speedObj = new JsonObject();
            speedObj.addProperty("creation_id", id);
            speedObj.addProperty("speed", MediaPageHelper.formatScale(1));
            speedObj.addProperty("rank", zero);
            estSpeedInfo.add(speedObj);
        }

        if (estTimerInfo.size() == 0) {
            JsonObject timerObj = new JsonObject();
            timerObj.addProperty("creation_id", id);
            timerObj.addProperty("timer_type", "off");
            timerObj.addProperty("rank", zero);
            estTimerInfo.add(timerObj);
        }

        if (estTimerToPauseInfo.size() == 0) {
            JsonObject timerToPauseObj = new JsonObject();
            timerToPauseObj.addProperty("creation_id", id);
            timerToPauseObj.addProperty("rank", zero);
            estTimerToPauseInfo.add(timerToPauseObj);
        }

        //multiple segment no.5
        JsonObject estBasic = new JsonObject();
        estBasic.addProperty("creation_id", id);
        String templateId = getTemplateId(usage);
        if(!TextUtils.isEmpty(templateId)){
            estBasic.addProperty("template_id", templateId);
        }
        estBasic.addProperty("voice_effect_id", getVoiceEffectType(entity));
        estBasic.addProperty("music_id", musicId);
        estBasic.addProperty("camera_magic_id", String.valueOf(estCameraMagicInfo));
        estBasic.addProperty("edit_magic_id", magicId);
        estBasic.addProperty("effect_id", String.valueOf(transitionEffect));
        // The stitch and duet video ids are added only when non-empty.
        if (stitchAudioEntity != null && !StringUtils.isEmpty(stitchAudioEntity.getStitchId())) {
            estBasic.addProperty("stitch_video_id", String.valueOf(stitchAudioEntity.getStitchId()));
        }
        if (mediaDuetEntityDO != null && !StringUtils.isEmpty(mediaDuetEntityDO.getVideoId())) {
            estBasic.addProperty("duet_video_id", String.valueOf(mediaDuetEntityDO.getVideoId()));
        }

        SSZCameraFuncInfoEntity cameraFuncInfoEntity = entity.getCameraEditInfoEntity();

        if (cameraFuncInfoEntity == null) {
            MediaLog.logNotice(TAG, "SSZCameraFuncInfoEntity is NULL");
        }

        // This is a bitwise OR of two 0/1 flags. For example, 1 from the default beauty builder
        // and 0 from the camera entity give 1.
        estBasic.addProperty("is_use_beautify", isBeautify | getUseBeautyState(cameraFuncInfoEntity));
        estBasic.addProperty("is_use_timer", getUseTimerState(cameraFuncInfoEntity));
        estBasic.addProperty("is_use_voice_over", getUseVoiceoverStateToDB(entity.getVoiceoverList(),
                startTimeTool,
                endTimeTool));
        estBasic.addProperty("is_use_effect", transitionEffect.size() > 0
                ? 1 : 0);

        estBasic.addProperty("is_use_trimmer", isTrimD
                ? 1 : 0);

        estBasic.addProperty("is_use_edit_magic", getUseEditMagicState(entity));

        estBasic.addProperty("is_use_camera_magic", getUseCameraMagicState(cameraFuncInfoEntity));

        estBasic.addProperty("is_use_text", estTextInfo.size() > 0 ? 1 : 0);

        estBasic.addProperty("is_use_sticker", estStickerInfo.size() > 0 ? 1 : 0);

        estBasic.addProperty("is_use_speed", getUseSpeedState(cameraFuncInfoEntity));

        estBasic.addProperty("is_use_timer_to_pause", getUseTimerToPauseState(cameraFuncInfoEntity));


        estBasic.addProperty("media_source", getFromSource(entity));

        estBasic.addProperty("is_create_from_multiple_videos", one);

        estBasic.addProperty("multiple_video_seg_cnt", segmentCountD);

        estBasic.addProperty("multiple_video_seg_cnt_duration", SSZMediaPageToolTrack.getMultiVideoSegmentDuration(videoDuration));
        estBasic.addProperty("seg_cnt", getCameraSegCount(cameraFuncInfoEntity));

        estBasic.addProperty("app_version", SSZMediaPageToolTrack.uploadAppVersion());
        estBasic.addProperty("os", "Android");

        estBasicInfo.add(estBasic);

        root.add("creation_basic_info", estBasicInfo);
        root.add("beautify_info", estBeautyInfo);
        root.add("music_info", estMusicInfo);
        root.add("magic_info", estMagicInfo);
        root.add("effect_info", estEffectInfo);
        root.add("speed_info", estSpeedInfo);
        root.add("trimmer_info", estTrimmerInfo);
        root.add("timer_info", estTimerInfo);
        root.add("text_info", estTextInfo);
        root.add("sticker_info", estStickerInfo);
        root.add("timer_to_pause_info", estTimerToPauseInfo);

        // The volume and layout sections are optional, unlike the eleven fixed ones above.
        if (entity.getStitchAudioEntity() != null || entity.getMediaDuetEntity() != null) {
            root.add("volume_info", estVolumeInfo);
        }

        if (entity.getMediaDuetEntity() != null) {
            root.add("layout_info", estCameraRelatedTool);
        }

        return root;
    }

    /**
     * Collects every non-empty camera magic id in list order. Unlike fromCamera, it keeps
     * duplicates. Any null along the usage path yields an empty array.
     */
    public static JsonArray getCameraMagicIds(SSZMediaToolUsage usage){
        JsonArray results = new JsonArray();
        if(usage != null
                && usage.getCamera() != null
                && usage.getCamera().getTrackDataBySegment() != null){

            TrackDataBySegment trackDataBySegment = usage.getCamera().getTrackDataBySegment();
            if (trackDataBySegment != null
                    && trackDataBySegment.getMagicList() != null) {
                for (SSZMediaMagicEffectEntity magicEffectEntity : trackDataBySegment.getMagicList()) {
                    String magicId = magicEffectEntity != null && magicEffectEntity.getUuid() != null ? magicEffectEntity.getUuid() : "";
                    if (!TextUtils.isEmpty(magicId)) {
                        results.add(magicId);
                    }
                }
            }
        }
        return results;
    }

    /*
     * 获取编辑数据埋点的视频来源
     */
    public static String getFromSource(SSZEditPageComposeEntity entity) {
        // Only the media_create source maps to camera. A null entity, a null source or any other
        // value reports album.
        String fromSource = entity == null ? "" : entity.getFromSource() == null ? "" : entity.getFromSource();

        return fromSource.equals("media_create") ? "camera" : "album";
    }

    /**
     * Recomputes the per-segment kept lengths exactly as the trimmer loops do and condenses them
     * with getMultiVideoSegmentDuration. The entity must be non-null, since its media list is read
     * at once.
     */
    public static String getMultipleVideoSegCntDuration(SSZEditPageComposeEntity entity) {

        int segmentCount = entity.getMedias().size();
        long[] videoDuration = new long[segmentCount];

        for (int i = 0; i < segmentCount; i++) {
            SSZEditPageMediaEntity mediaEntity = entity.getMedias().get(i);
            long duration = 0;
            if (mediaEntity != null) {
                duration = mediaEntity.getDuration();
                if (mediaEntity.getSingleMediaTrimEntity() != null) {
                    duration = (long) (mediaEntity.getSingleMediaTrimEntity().getClipRightTime() - mediaEntity.getSingleMediaTrimEntity().getClipLeftTime());
                }
            }

            videoDuration[i] = duration;
        }

        return SSZMediaPageToolTrack.getMultiVideoSegmentDuration(videoDuration);
    }

    /*
     * 获取相机数据埋点的模板ID
     */
    public static String getTemplateId(SSZMediaToolUsage usage) {
        // A missing usage, template or id yields an empty string; fromAlbum uses that to leave
        // template_id out.
        String id = usage != null && usage.getTemplate() != null ? usage.getTemplate().getTemplateId() : null;
        return  id == null ? "" : id;
    }

    /*
     * 获取配音功能调用状态
     */
    public static int getUseVoiceoverStateToDB(List<SSZMediaVoiceoverData> voiceoverList,
                                               long startTime,
                                               long endTime) {
        // Returns 1 as soon as one voiceover overlaps the window; null entries and zero-length
        // voiceovers are skipped. Both ends are exclusive. For example, with the window 0 to
        // 10000, a voiceover from 10000 to 12000 does not count, since it starts where the window
        // ends.
        if (voiceoverList == null) {
            return 0;
        }

        for (SSZMediaVoiceoverData data : voiceoverList) {
            // skip empty voiceovers and those outside the given time range
            if (data == null || data.getEndMillTime() - data.getStartMillTime() == 0) {
                continue;
            }
            if (startTime >= data.getEndMillTime() || data.getStartMillTime() >= endTime) {
                continue;
            }
            return 1;
        }
        return 0;
    }

    /**
     * This and the other camera flag helpers return the entity's stored value unchanged, or 0 when
     * the entity is null.
     */
    public static int getUseCameraMagicState(SSZCameraFuncInfoEntity entity) {
        if (entity == null) {
            return 0;
        }
        return entity.getUseCameraMagic();
    }

    /**
     * Edit magic counts as used whenever the compose entity carries a magic entity.
     */
    public static int getUseEditMagicState(SSZEditPageComposeEntity entity) {
        if (entity == null) {
            return 0;
        }
        return entity.getMagicEffectEntity() != null ? 1 : 0;
    }

    public static int getUseBeautyState(SSZCameraFuncInfoEntity entity) {
        if (entity == null) {
            return 0;
        }

        return entity.getUseBeauty();
    }

    public static int getUseTimerState(SSZCameraFuncInfoEntity entity) {
        if (entity == null) {
            return 0;
        }
        return entity.getUseTimer();
    }


    public static int getVoiceEffectType(SSZEditPageComposeEntity entity) {
        if(entity != null){
            return entity.getAudioAttribute().getVoiceEffectType();
        }
        return 0;
    }

    /*
     * 获取编辑页原声音量是否调整或换声
     */
    public static int isOriginalSoundVolumeChanged(SSZEditPageComposeEntity entity) {
        // Returns 1 when the original volume changed, or when exactly one of keep-video-sound and
        // use-video-sound is set. Because of the XOR, having both set or both clear counts as
        // unchanged.
        return (entity != null
                && (entity.getAudioAttribute().isOriginalVolumeChanged()
                || (entity.getAudioAttribute().isKeepVideoSound() ^ entity.getAudioAttribute().isUseVideoSound())))
                ? 1 : 0;
    }

    /**
     * Reads the entity's own trim flag, unlike the per-segment OR used by the report builders.
     */
    public static int getUseTrimmerStateInMultiVideo(SSZEditPageComposeEntity entity) {
        if (entity == null) {
            return 0;
        }
        return entity.isTrim() ? 1 : 0;
    }

    public static int getUseSpeedState(SSZCameraFuncInfoEntity entity) {
        if (entity == null) {
            return 0;
        }
        return entity.getUseSpeed();
    }

    public static int getMultipleVideoSegCnt(SSZEditPageComposeEntity entity) {
        if (entity == null) {
            return 0;
        }

        // Counts the composed segments, null entries included.
        return entity.getMedias().size();
    }

    public static int getUseTimerToPauseState(SSZCameraFuncInfoEntity entity) {
        if (entity == null) {
            return 0;
        }
        return entity.getUseTimerToPause();
    }

    public static int getCameraSegCount(SSZCameraFuncInfoEntity entity) {
        if (entity == null) {
            return 0;
        }
        return entity.getSegCnt();
    }

    /**
     * Direction codes 0 to 3 map to left, right, top and bottom; any other code reports none.
     */
    private static String getDuetVideoDirectionTypeInString(int type) {
        switch (type) {
            case 0:
                return "left";
            case 1:
                return "right";
            case 2:
                return "top";

            case 3:
                return "bottom";

            default:
                return "none";
        }
    }

    /**
     * Layout codes 0 to 3 map to left_right, top_bottom, picture_in_picture and green_screen; any
     * other code reports none.
     */
    private static String getDuetLayoutTypeInString(int type) {

        switch (type) {
            case 0:
                return "left_right";
            case 1:
                return "top_bottom";
            case 2:
                return "picture_in_picture";

            case 3:
                return "green_screen";

            default:
                return "none";
        }
    }

    /**
     * Picks the camera builder whenever camera usage exists, otherwise the album builder. The
     * report is logged under the tag trackDataInfo and returned as the JSON string from
     * GsonUtils.toJsonDefault.
     */
    public static String makeUsageJson(@NonNull String id, @NonNull SSZMediaToolUsage usage) {
        JsonObject usageAll;
        if (usage.getCamera() != null) {
            usageAll = fromCamera(id, usage);
        } else {
            usageAll = fromAlbum(id, usage);
        }
        Log.d("trackDataInfo"," SSZMediaPageToolUsageEvent " + GsonUtils.toJsonSerializeNulls(usageAll));
        return GsonUtils.toJsonDefault(usageAll);
    }
}
