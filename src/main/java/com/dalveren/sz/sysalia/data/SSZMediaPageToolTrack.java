/*
 * Builds the analytics JSON that reports which editing tools were used on each segment of a video
 * creation: beauty, music, magic, effects, trimming, speed, timers, text, stickers and volume.
 * makeUsageJson picks fromCamera when camera usage exists and fromAlbum otherwise. Each of these
 * walks the segment list and usage.getEdit() in step by index, filling one JsonArray per category
 * and attaching each array under its own top-level key. Both share uploadEffectInfo,
 * uploadStickerAndTextInfo and inRange for clipping items to a segment's time window, and
 * fromCamera uses getBeautyReportType to choose a beauty builder. All members are static, but
 * isUseBeauty and buildDefaultBeautyInfoJson can write into the beautify array held by
 * TrackDataBySegment.
 */
package com.dalveren.sz.sysalia.data;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalveren.sz.sysalia.bgm.trim.TrimAudioParams;
import com.dalveren.sz.sysalia.effects.SSZTransitionEffectData;
import com.dalveren.sz.sysalia.effects.TransitionEffectUtils;
import com.dalveren.sz.sysalia.magic.SSZMediaMagicEffectEntity;
import com.dalveren.sz.sysalia.mediautils.utils.GsonUtils;
import com.dalveren.sz.sysalia.ui.fragment.TrackDataBySegment;
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaEditBottomBarEntity;
import com.dalveren.sz.sysalia.ui.view.edit.MediaPickMediaEditView;
import com.dalveren.sz.sysalia.ui.view.edit.sticker.StickerCompressEntity;

import app.beauty.BeautyLevels;
import beautify.BeautifyConfigManager;
import app.featureflags.FeatureFlags;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import app.log3.MediaLog;
import runtime.AppRuntimeConfig;
import app.media.tracking.MediaPageHelper;
import app.files.FileUtils;
import app.files.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Tracking of edit page
 */
@Keep
public class SSZMediaPageToolTrack {

    /**
     * Offsets of each beauty score inside one record of the beautify array. Record i starts at i *
     * SCORE_SIZE, so with a stride of 10 the eye score of record 2 sits at index 2 * 10 + 3 = 23.
     */
    public static final int SCORE_SMOOTH = 0;
    public static final int SCORE_BRIGHTEN = 1;
    public static final int SCORE_FACE = 2;
    public static final int SCORE_EYE = 3;
    public static final int SCORE_CONTRAST = 4;
    public static final int SCORE_SMALL_HEAD = 5;
    public static final int SCORE_SMALL_NOSE = 6;
    public static final int SCORE_SMALL_MOUTH = 7;
    public static final int SCORE_EYEBROW_SLANTED = 8;
    public static final int SCORE_THICKNESS_OF_EYEBROW = 9;
    /**
     * Stride between records. It must stay one past the highest offset, or the index arithmetic in
     * isUseBeauty and the ST and MMC builders would read the wrong records.
     */
    public static final int SCORE_SIZE = SCORE_THICKNESS_OF_EYEBROW + 1;

    private final static String TAG = "SSZMediaPageToolTrack";
    /**
     * Evaluated once at class load from BeautyLevels, like every BASE_SCORE_* constant below. The
     * lite path writes this value into the beautify array when realCloseBeauty is 1, and a lite
     * score equal to it is reported with is_edit 0.
     */
    public static final int BASE_SCORE_EX = BeautyLevels.getDefaultFallback(999, false);
    /**
     * Fallback scores for the five basic slots. They are used by the ST builder and by the MMC
     * branch of isUseBeauty whenever a score is not taken from the array. The ST builder also
     * compares scores against them to decide is_edit.
     */
    public static final int BASE_SCORE_SMOOTH = BeautyLevels.getStDefault(1);
    public static final int BASE_SCORE_BRIGHTEN = BeautyLevels.getStDefault(2);
    public static final int BASE_SCORE_FACE = BeautyLevels.getStDefault(3);
    public static final int BASE_SCORE_EYE = BeautyLevels.getStDefault(4);
    public static final int BASE_SCORE_CONTRAST = BeautyLevels.getStDefault(5);
    /**
     * Baselines for the MMC builder. Its is_edit flag is set when any of the ten reported scores
     * differs from its matching constant here. The last five also serve as that builder's
     * fallbacks for the shape scores.
     */
    public static final int BASE_SCORE_MMC_SMOOTH = BeautyLevels.getMmcDefault(1);
    public static final int BASE_SCORE_MMC_WHITTEN = BeautyLevels.getMmcDefault(2);
    public static final int BASE_SCORE_MMC_FACE = BeautyLevels.getMmcDefault(4);
    public static final int BASE_SCORE_MMC_EYE = BeautyLevels.getMmcDefault(5);
    public static final int BASE_SCORE_MMC_CLEAR = BeautyLevels.getMmcDefault(3);
    public static final int BASE_SCORE_MMC_MOUTH = BeautyLevels.getMmcDefault(8);
    public static final int BASE_SCORE_MMC_NOSE = BeautyLevels.getMmcDefault(7);
    public static final int BASE_SCORE_MMC_HEAD = BeautyLevels.getMmcDefault(6);
    public static final int BASE_SCORE_MMC_EYEBROW_SLANTED = BeautyLevels.getMmcDefault(9);
    public static final int BASE_SCORE_MMC_THICKNESS_OF_EYEBROW = BeautyLevels.getMmcDefault(10);

    /**
     * Values returned by getBeautyReportType. fromCamera picks the beauty builder from them, and
     * NONE leaves beautify_info empty.
     */
    public static final int REPORT_BEAUTY_TYPE_NONE = 0;    // 未走美颜
    public static final int REPORT_BEAUTY_TYPE_DEFAULT = 1; // 走lite版美颜
    public static final int REPORT_BEAUTY_TYPE_ST = 2;      // 走商汤美颜
    public static final int REPORT_BEAUTY_TYPE_MMC = 3;     // 走mmc美颜

    /**
     * Returns 1 or 0 rather than a boolean. A null usage, missing segment data, a missing beautify
     * array, realCloseBeauty 0 or the beauty feature flag being off all give 0. Otherwise the MMC
     * or the lite rule below decides.
     */
    public static int isUseBeauty(@Nullable SSZMediaPageToolUsage usage) {
        if (usage == null) {
            return 0;
        }

        TrackDataBySegment cameraTrackDataBySegment = usage.getTrackDataBySegment();
        if (cameraTrackDataBySegment == null || cameraTrackDataBySegment.getBeautifyList() == null) {
            return 0;
        }

        int[] beautifyList = cameraTrackDataBySegment.getBeautifyList();
        // realCloseBeauty is treated three ways here: 0 means no beauty, 1 makes the lite path
        // overwrite scores with BASE_SCORE_EX, and 2 is the only value for which the MMC path
        // reads scores from the array.
        int realCloseBeauty = cameraTrackDataBySegment.isRealCloseBeauty();
        int stackTop = cameraTrackDataBySegment.getStackTop();

        if (beautifyList == null || realCloseBeauty == 0 || !FeatureFlags.isBeautyEnabled()) {
            return 0;
        }

        boolean isUseBeauty = false;
        // The MMC branch returns on its own, so the lite loop below only runs when this flag is
        // false.
        boolean isMMCUsed = cameraTrackDataBySegment.isCanUseMmsBeauty();

        // mmc是这样的
        if (isMMCUsed) {
            // When beautifyState is false the result is 0, whatever the array holds.
            if (cameraTrackDataBySegment.isBeautifyState()) {
                for (int i = 0; i < stackTop; ++i) {
                    // A score comes from the array only when realCloseBeauty is 2 and its slot
                    // lies inside the array. Otherwise the base constant is used, so a short array
                    // still yields values for every record up to stackTop.
                    int scoreSmooth = beautifyList.length > i * SCORE_SIZE + SCORE_SMOOTH && realCloseBeauty == 2 ? beautifyList[i * SCORE_SIZE + SCORE_SMOOTH] : BASE_SCORE_SMOOTH;
                    int scoreBrighten = beautifyList.length > i * SCORE_SIZE + SCORE_BRIGHTEN && realCloseBeauty == 2 ? beautifyList[i * SCORE_SIZE + SCORE_BRIGHTEN] : BASE_SCORE_BRIGHTEN;
                    int scoreFace = beautifyList.length > i * SCORE_SIZE + SCORE_FACE && realCloseBeauty == 2 ? beautifyList[i * SCORE_SIZE + SCORE_FACE] : BASE_SCORE_FACE;
                    int scoreEye = beautifyList.length > i * SCORE_SIZE + SCORE_EYE && realCloseBeauty == 2 ? beautifyList[i * SCORE_SIZE + SCORE_EYE] : BASE_SCORE_EYE;
                    int scoreContrast = beautifyList.length > i * SCORE_SIZE + SCORE_CONTRAST && realCloseBeauty == 2 ? beautifyList[i * SCORE_SIZE + SCORE_CONTRAST] : BASE_SCORE_CONTRAST;
                    // Only the five basic scores are checked, and any positive one in any record
                    // gives 1. The five shape slots of each record are ignored here.
                    if (scoreSmooth > 0 || scoreBrighten > 0 || scoreFace > 0 || scoreEye > 0 || scoreContrast > 0) {
                        isUseBeauty = true;
                        break;
                    }
                }
            }
            return isUseBeauty ? 1 : 0;
        }

        // DS是这样的
        for (int i = 0; i < stackTop && i < beautifyList.length; i++) {
            // This writes into the caller's array, so buildDefaultBeautyInfoJson and any other
            // reader later see the replaced value. With realCloseBeauty 1, the result then depends
            // only on whether BASE_SCORE_EX is nonzero.
            if (realCloseBeauty == 1) {
                beautifyList[i] = BASE_SCORE_EX;
            }
            // Any nonzero entry counts as use. The OR keeps the flag set once a single record
            // matches.
            boolean isEdited = beautifyList[i] != 0;
            isUseBeauty |= isEdited;
        }
        return isUseBeauty ? 1 : 0;
    }

    /**
     * Entry point. It returns the serialized report for one creation. entityLists and
     * usage.getEdit() are read in step by index, so they must line up segment for segment.
     */
    public static String makeUsageJson(String creationId, MediaPickMediaEditView mlvVideo,
                                       List<MediaEditBottomBarEntity> entityLists, @NonNull SSZMediaToolUsage usage) {
        JsonObject jsonStringToolUsage;
        // The presence of camera usage alone chooses the path. Album input never reaches the
        // camera beauty, speed or timer sections.
        if (usage.getCamera() != null) {
            jsonStringToolUsage = fromCamera(creationId, mlvVideo, entityLists, usage);
        } else {
            jsonStringToolUsage = fromAlbum(creationId, mlvVideo, entityLists, usage);
        }
        // Logs one serialization from GsonUtils under the tag "trackDataInfo" and returns the
        // result of a separate GsonUtils call.
        Log.d("trackDataInfo", " SSZMediaPageToolUsageEvent " + GsonUtils.toJsonSerializeNulls(jsonStringToolUsage));
        return GsonUtils.toJsonDefault(jsonStringToolUsage);
    }

    /**
     * Builds the report for content that started on the camera page. Camera-wide data (beauty,
     * camera magic, camera music, speed, timers) is collected first. Then each segment adds its
     * own trimmer, music, effect, sticker, text, volume and basic-info entries.
     */
    private static JsonObject fromCamera(String creationId, MediaPickMediaEditView mlvVideo,
                                         List<MediaEditBottomBarEntity> entityLists, @NonNull SSZMediaToolUsage usage) {
        // When reached through makeUsageJson camera is non-null, but each camera block below still
        // checks it.
        SSZMediaPageToolUsage camera = usage.getCamera();
        List<SSZMediaPageToolUsage> edit = usage.getEdit();

        // Holds one {magicId, musicId} pair per camera magic, in list order. Only the first pair
        // is used, to link the camera music to a magic.
        ArrayList<String[]> magicIdMusicId = new ArrayList<>();
        JsonObject jsonStringToolUsage = new JsonObject();

        // Each array becomes one top-level key of the result. Entries accumulate across segments
        // rather than being grouped per segment.
        JsonArray creationBasicInfoEditTools = new JsonArray();
        JsonArray beautifyInfoEditTools = new JsonArray();
        JsonArray musicInfoEditTools = new JsonArray();
        JsonArray magicInfoEditTools = new JsonArray();
        JsonArray effectInfoEditTools = new JsonArray();
        JsonArray speedInfoEditTools = new JsonArray();
        JsonArray trimmerInfoEditTools = new JsonArray();
        JsonArray timerInfoEditTools = new JsonArray();
        JsonArray textInfoEditTools = new JsonArray();
        JsonArray stickerInfoEditTools = new JsonArray();
        JsonArray timerToPauseInfoEditTools = new JsonArray();
        JsonArray volumeInfoEditTools = new JsonArray();

        // Used only to keep camera_magic_id free of duplicates and empty ids.
        HashSet<String> magicIds = new HashSet<>();
        JsonArray cameraMagicIds = new JsonArray();

        // 记录beauty信息
        boolean isUseBeautyState = false;
        TrackDataBySegment cameraTrackDataBySegment = null;
        // A single counter for magic ranks. It runs through camera magics, edit magics and the
        // default entry, so ranks are unique across the whole magic_info array.
        int magicRank = 0;
        if (camera != null) {
            cameraTrackDataBySegment = camera.getTrackDataBySegment();
            if (cameraTrackDataBySegment != null && cameraTrackDataBySegment.getBeautifyList() != null) {
                // realCloseBeauty 0 skips beauty reporting entirely. Only the lite builder's
                // result feeds isUseBeautyState. The ST and MMC builders add entries but leave the
                // flag false.
                if (cameraTrackDataBySegment.isRealCloseBeauty() != 0) {
                    int reportBeautyType = getBeautyReportType(cameraTrackDataBySegment);
                    // DS是这样的
                    if (reportBeautyType == REPORT_BEAUTY_TYPE_DEFAULT) {
                        isUseBeautyState = buildDefaultBeautyInfoJson(cameraTrackDataBySegment, beautifyInfoEditTools, creationId);
                    }

                    if (reportBeautyType == REPORT_BEAUTY_TYPE_MMC) {
                        buildMMCBeautyInfoJson(cameraTrackDataBySegment, beautifyInfoEditTools, creationId);
                    }

                    if (reportBeautyType == REPORT_BEAUTY_TYPE_ST) {
                        buildSTBeautyInfoJson(cameraTrackDataBySegment, beautifyInfoEditTools, creationId);
                    }
                }
            }

            // 记录所有Camera的magicIdList，用来上报Magic_info
            if (cameraTrackDataBySegment != null && cameraTrackDataBySegment.getMagicList() != null) {
                for (SSZMediaMagicEffectEntity magic : cameraTrackDataBySegment.getMagicList()) {
                    // Null items and null fields turn into empty strings, so every camera magic
                    // still produces a magic_info entry.
                    String magicId = magic != null && magic.getUuid() != null ? magic.getUuid() : "";
                    String pelroLixId = magic != null && magic.getMusicId() != null ? magic.getMusicId() : "";
                    // Deduplication applies only to camera_magic_id. magic_info gets one entry per
                    // list item, including repeats and empty ids.
                    if (!TextUtils.isEmpty(magicId) && !magicIds.contains(magicId)) {
                        magicIds.add(magicId);
                        cameraMagicIds.add(magicId);
                    }

                    // The pair is recorded even for empty ids, so index 0 always refers to the
                    // first item of the camera magic list.
                    magicIdMusicId.add(new String[]{magicId, pelroLixId});

                    JsonObject magicInfo = new JsonObject();
                    magicInfo.addProperty("creation_id", creationId);
                    magicInfo.addProperty("magic_id", magicId);
                    magicInfo.addProperty("magic_type", magic == null ? "" : magic.getMagicTypeStr());
                    magicInfo.addProperty("magic_tab", magic != null && magic.getTabName() != null ? magic.getTabName() : "");
                    magicInfo.addProperty("magic_creator_id", magic != null && magic.getCreatorId() != null ? magic.getCreatorId() : "");
                    magicInfo.addProperty("rank", magicRank++);
                    magicInfo.addProperty("used_page", "video_create_page");
                    magicInfoEditTools.add(magicInfo);
                }
            }
        }

        // 记录Camera的music_info的所有，并扫描出camera音乐在video_preview页是否发生过变化
        long startTime = 0;
        long endTime = 0;
        int trim_start = 0;
        int trim_end = 0;
        String musicId = "";
        String musicMd5 = "";
        String magicId = "";
        int is_trimmed = 0;
        String usedPage = "";
        int musicStartTime = 0;
        MusicInfo cameraMusicInfo = null;
        TrimAudioParams trimAudioParams = null;
        if (camera != null) {
            cameraMusicInfo = camera.getLastUsedMusicInfo();
            if (cameraMusicInfo != null) {
                musicId = cameraMusicInfo.musicId != null ? cameraMusicInfo.musicId : "";
                int music_priority = camera.getMusicPriority();
                musicStartTime = cameraMusicInfo.trimAudioParams == null ? 0 : (int) cameraMusicInfo.trimAudioParams.getMusicPlayTimeOffsetVideo();
                trim_start = cameraMusicInfo.trimAudioParams == null ? 0 : (int) cameraMusicInfo.trimAudioParams.getSelectionStart();
                // A track counts as trimmed only when its selection does not start at 0. A nonzero
                // play offset alone leaves is_trimmed at 0.
                is_trimmed = trim_start == 0 ? 0 : 1;
                musicMd5 = FileUtils.getFileMd5(cameraMusicInfo.musicPath);
                if (!TextUtils.isEmpty(musicId)) {
                    // The first camera magic's id is attached to the music only when that magic
                    // carries the same music id and music_priority is 2.
                    if (magicIdMusicId.size() > 0 && musicId.equals(magicIdMusicId.get(0)[1]) && music_priority == 2) {
                        if (magicIdMusicId.get(0)[0] != null) magicId = magicIdMusicId.get(0)[0];
                    }
                }
                // Kept unchanged for the whole loop, so each segment's music is compared against
                // the camera page's trim settings.
                trimAudioParams = cameraMusicInfo.trimAudioParams;
                // Marks the music as chosen on the camera page. It also guarantees cameraMusicInfo
                // is non-null when the segment loop checks this value.
                usedPage = "video_create_page";
            }

            // 记录speed_info
            if (camera.getSpeedInfo() != null) {
                float[] speedInfo = camera.getSpeedInfo();
                // One entry per recorded speed, ranked by its index in the speed array.
                for (int i = 0; i < speedInfo.length; i++) {
                    JsonObject speedInfoJson = new JsonObject();
                    speedInfoJson.addProperty("creation_id", creationId);
                    speedInfoJson.addProperty("speed", MediaPageHelper.formatScale(speedInfo[i]));
                    speedInfoJson.addProperty("rank", i);
                    speedInfoEditTools.add(speedInfoJson);
                }
            }

            // 记录Camera的timerInfo
            if (cameraTrackDataBySegment != null && cameraTrackDataBySegment.getTimerList() != null) {
                ArrayList<Boolean> timerList = cameraTrackDataBySegment.getTimerList();
                if (timerList != null) {
                    // Null entries are skipped but ranks keep the list index, so timer ranks can
                    // have gaps, for example 0 and 2.
                    for (int i = 0; i < timerList.size(); i++) {
                        if (timerList.get(i) != null) {
                            JsonObject timerInfoJson = new JsonObject();
                            timerInfoJson.addProperty("creation_id", creationId);
                            String mode = "off";
                            if (timerList.get(i)) {
                                mode = "on";
                            }
                            timerInfoJson.addProperty("timer_type", mode);
                            timerInfoJson.addProperty("rank", i);
                            timerInfoEditTools.add(timerInfoJson);
                        }
                    }
                }
            }

            // 记录Camera的timerToPauseInfo
            if (cameraTrackDataBySegment != null && cameraTrackDataBySegment.getTimerToPauseList() != null) {
                ArrayList<TimerToPauseInfo> mTimerToPauseList = cameraTrackDataBySegment.getTimerToPauseList();
                if (mTimerToPauseList != null) {
                    for (int i = 0; i < mTimerToPauseList.size(); i++) {
                        TimerToPauseInfo info = mTimerToPauseList.get(i);
                        if (info != null) {
                            JsonObject timerToPauseInfoJson = new JsonObject();
                            timerToPauseInfoJson.addProperty("creation_id", creationId);
                            timerToPauseInfoJson.addProperty("rank", i);
                            // is_use_music and duration are added only when set or positive, so
                            // the entry can carry just creation_id and rank.
                            if (info.isUsingMusic()) {
                                timerToPauseInfoJson.addProperty("is_use_music", 1);
                            }
                            int duration = info.getDuration();
                            if (duration > 0) {
                                timerToPauseInfoJson.addProperty("duration", duration);
                            }
                            timerToPauseInfoEditTools.add(timerToPauseInfoJson);
                        }
                    }
                }
            }
        }

        // 每一个片段内部的数据处理
        for (int i = 0; i < entityLists.size(); i++) {
            if (entityLists.get(i) == null) continue;
            // 记录Edit的magicInfo
            long duration = entityLists.get(i).getDuration();
            // Reset for each segment to the untrimmed window [0, duration]. A trimmer entity below
            // narrows it, and effects, stickers and text are later clipped to this window.
            startTime = 0;
            endTime = duration;
            SSZMediaMagicEffectEntity magicEffectEntity = entityLists.get(i).getMagicEffectEntity();
            String editMagicId = "";
            if (magicEffectEntity != null) {
                JsonObject magicInfo = new JsonObject();
                magicInfo.addProperty("creation_id", creationId);
                magicInfo.addProperty("magic_id", magicEffectEntity.getUuid() == null ? "" : magicEffectEntity.getUuid());
                editMagicId = magicEffectEntity.getUuid() == null ? "" : magicEffectEntity.getUuid();
                magicInfo.addProperty("magic_tab", magicEffectEntity.getTabName() == null ? "" : magicEffectEntity.getTabName());
                magicInfo.addProperty("magic_creator_id", magicEffectEntity.getCreatorId() == null ? "" : magicEffectEntity.getCreatorId());
                // Continues after the camera entries. With two camera magics, the first edit magic
                // gets rank 2.
                magicInfo.addProperty("rank", magicRank++);
                magicInfo.addProperty("used_page", "video_edit_page");
                magicInfoEditTools.add(magicInfo);
            }

            // 记录Camera的trimmer_info
            JsonObject trimmerInfo = new JsonObject();
            trimmerInfo.addProperty("creation_id", creationId);
            if (entityLists.get(i).getTrimmerEntity() != null && entityLists.get(i).getTrimmerEntity().getTrimVideoParams() != null) {
                long leftRange = entityLists.get(i).getTrimmerEntity().getTrimVideoParams().getLeftRange();
                startTime = entityLists.get(i).getTrimmerEntity().getVideoStartTime();
                endTime = entityLists.get(i).getTrimmerEntity().getVideoEndTime();
                // Times are made relative to the trim's left range. For example, video start 3000,
                // end 8000 and left range 2000 give begin_time 1000 and end_time 6000.
                startTime = (startTime - leftRange);
                endTime = (endTime - leftRange);
            }
            trimmerInfo.addProperty("begin_time", startTime);
            trimmerInfo.addProperty("end_time", endTime);
            trimmerInfo.addProperty("rank", i);
            trimmerInfoEditTools.add(trimmerInfo);
            // 记录Camera的music_info
            MusicInfo musicInfo = entityLists.get(i).getMusicInfo();
            // While the camera music is in force, trim_end is recomputed for every segment from
            // its own duration. Once a segment switches to edit-page music or no music, usedPage
            // changes and this step stops.
            if (TextUtils.equals("video_create_page", usedPage)) {
                // 创建页所选音乐的trim_end按当前片段时长计算
                long cameraTrimStart = cameraMusicInfo.trimAudioParams == null ? 0 : cameraMusicInfo.trimAudioParams.getSelectionStart();
                long cameraTrimDuration = cameraMusicInfo.trimAudioParams == null ?
                    cameraMusicInfo.durationMs : cameraMusicInfo.trimAudioParams.getTrimDuration();
                // The selection is capped to the segment length and then offset by the selection
                // start. For example, start 1000, trim length 15000 and a segment of 10000 give
                // trim_end 11000.
                trim_end = (int) (Math.min(cameraTrimDuration, duration) + cameraTrimStart);
            }
            if (musicInfo != null) {
                // The same track, not re-picked on the edit page, keeps the camera values unless
                // its trim settings were changed on the preview page.
                if (musicId.equals(musicInfo.musicId) && !TextUtils.equals("media_edit", musicInfo.fromSource)) {
                    // 首先判断是否创建页选择音乐和预览页是同一个，如果是，则还需要判断预览页是否修改过时间轴
                    if (isDiffTrimAudioParams(trimAudioParams, musicInfo.trimAudioParams)) {
                        musicStartTime = musicInfo.trimAudioParams == null ? 0 : (int) musicInfo.trimAudioParams.getMusicPlayTimeOffsetVideo();
                        trim_start = musicInfo.trimAudioParams == null ? 0 : (int) musicInfo.trimAudioParams.getSelectionStart();
                        // Without trim parameters, trim_end is the shorter of the track length and
                        // the segment. With them, it is selection start plus trim length, for
                        // example 2000 + 5000 = 7000.
                        trim_end = musicInfo.trimAudioParams == null ? Math.min(musicInfo.durationMs, (int) duration)
                            : (int) (musicInfo.trimAudioParams.getSelectionStart() + musicInfo.trimAudioParams.getTrimDuration());
                        is_trimmed = trim_start == 0 ? 0 : 1;
                    }
                } else {
                    // 不同的音乐或预览页编辑过的音乐，取预览页的音乐信息
                    musicId = musicInfo.musicId != null ? musicInfo.musicId : "";
                    musicStartTime = musicInfo.trimAudioParams == null ? 0 : (int) musicInfo.trimAudioParams.getMusicPlayTimeOffsetVideo();
                    trim_start = musicInfo.trimAudioParams == null ? 0 : (int) musicInfo.trimAudioParams.getSelectionStart();
                    trim_end = musicInfo.trimAudioParams == null ? Math.min(musicInfo.durationMs, (int) duration)
                        : (int) (musicInfo.trimAudioParams.getSelectionStart() + musicInfo.trimAudioParams.getTrimDuration());
                    is_trimmed = trim_start == 0 ? 0 : 1;
                    musicMd5 = FileUtils.getFileMd5(musicInfo.musicPath);
                    magicId = "";
                    usedPage = "video_edit_page";
                }
            } else {
                // A segment without music clears every music field, including usedPage. The camera
                // music is therefore also not reapplied to later segments.
                musicId = "";
                musicMd5 = "";
                magicId = "";
                musicStartTime = 0;
                trim_end = 0;
                trim_start = 0;
                is_trimmed = 0;
                usedPage = "";
            }

            // Music that would start at or after the segment's end is reported as no music. For
            // example, an offset of 6000 in a segment ending at 5000 clears everything.
            if (musicStartTime >= endTime) {
                musicId = "";
                musicMd5 = "";
                magicId = "";
                is_trimmed = 0;
                musicStartTime = 0;
                trim_end = 0;
                trim_start = 0;
                usedPage = "";
            }

            // Caps trim_end so the played span fits the segment. With duration 10000, start 2000,
            // trim_start 1000 and trim_end 12000, the sum 13000 exceeds 10000, so trim_end becomes
            // 10000 - 2000 + 1000 = 9000.
            trim_end = trim_end + musicStartTime - trim_start > (int) duration ? (int) duration - musicStartTime + trim_start : trim_end;
            // 记录music_info参数
            JsonObject musicInfoJson = new JsonObject();
            musicInfoJson.addProperty("creation_id", creationId);
            musicInfoJson.addProperty("music_id", musicId);
            musicInfoJson.addProperty("is_trimmed", is_trimmed);
            musicInfoJson.addProperty("music_start_time", musicStartTime);
            musicInfoJson.addProperty("trim_start", trim_start);
            musicInfoJson.addProperty("trim_end", trim_end);
            musicInfoJson.addProperty("music_md5", musicMd5);
            // magic_id is omitted rather than sent empty.
            if (!TextUtils.isEmpty(magicId)) musicInfoJson.addProperty("magic_id", magicId);
            musicInfoJson.addProperty("used_page", usedPage);

            musicInfoEditTools.add(musicInfoJson);

            // 记录effect_info
            JsonArray effectIdList = uploadEffectInfo(entityLists.get(i).getTransitionEffectList(), creationId, startTime, endTime, effectInfoEditTools);
            // Uses the sticker list from the edit usage at the same index, clipped to this
            // segment's window.
            uploadStickerAndTextInfo(edit.get(i).getStickerInfoList(), creationId, duration,
                startTime, endTime, stickerInfoEditTools, textInfoEditTools);

            // 记录volume_info
            if (entityLists.get(i).getStitchAudioEntity() != null) {
                JsonObject volumeInfo = new JsonObject();
                volumeInfo.addProperty("creation_id", creationId);
                // stitched_sound is reported only when loudness is above -96.0. original_sound
                // needs only the camera audio to exist.
                if (entityLists.get(i).getStitchAudioEntity().getStitchAudio() != null
                        && entityLists.get(i).getStitchAudioEntity().getStitchAudio().getLoudness() > -96.0F) {
                    // Volume is scaled by 100 and truncated, so 0.8 is reported as 80.
                    volumeInfo.addProperty("stitched_sound",
                        (int) (entityLists.get(i).getStitchAudioEntity().getStitchAudio().getVolume() * 100.0F));
                }
                if (entityLists.get(i).getStitchAudioEntity().getCameraAudio() != null) {
                    volumeInfo.addProperty("original_sound",
                        (int) (entityLists.get(i).getStitchAudioEntity().getCameraAudio().getVolume() * 100.0F));
                }
                volumeInfo.addProperty("stitch_video_id", entityLists.get(i).getStitchAudioEntity().getStitchId());
                volumeInfoEditTools.add(volumeInfo);
            }

            // 没有数据时上报默认值
            if (magicInfoEditTools.size() == 0) {
                JsonObject magicInfo = new JsonObject();
                magicInfo.addProperty("creation_id", creationId);
                magicInfo.addProperty("magic_id", "");
                magicInfo.addProperty("magic_tab", "");
                magicInfo.addProperty("magic_creator_id", "");
                magicInfo.addProperty("rank", 0);
                magicRank++;
                magicInfoEditTools.add(magicInfo);
            }
            if (speedInfoEditTools.size() == 0) {
                JsonObject speedInfoJson = new JsonObject();
                speedInfoJson.addProperty("creation_id", creationId);
                speedInfoJson.addProperty("speed", MediaPageHelper.formatScale(1.0F));
                speedInfoJson.addProperty("rank", 0);
                speedInfoEditTools.add(speedInfoJson);
            }
            if (timerInfoEditTools.size() == 0) {
                JsonObject timerInfoJson = new JsonObject();
                timerInfoJson.addProperty("creation_id", creationId);
                timerInfoJson.addProperty("timer_type", "off");
                timerInfoJson.addProperty("rank", 0);
                timerInfoEditTools.add(timerInfoJson);
            }
            if (timerToPauseInfoEditTools.size() == 0) {
                JsonObject timerToPauseInfoJson = new JsonObject();
                timerToPauseInfoJson.addProperty("creation_id", creationId);
                timerToPauseInfoJson.addProperty("rank", 0);
                timerToPauseInfoEditTools.add(timerToPauseInfoJson);
            }

            JsonObject creationBasicInfo = new JsonObject();
            creationBasicInfo.addProperty("creation_id", creationId);
            // template_id is added only when non-empty.
            if (mlvVideo.getEditMediaParams() != null) {
                String strTemplateId = mlvVideo.getEditMediaParams().getTemplateId();
                if (!TextUtils.isEmpty(strTemplateId)) {
                    creationBasicInfo.addProperty("template_id", strTemplateId);
                }
            }
            creationBasicInfo.addProperty("voice_effect_id", entityLists.get(i).getSolviRioType());
            creationBasicInfo.addProperty("music_id", musicId);
            // String.valueOf on a JsonArray yields its JSON text, so the field holds a string such
            // as ["a","b"] rather than a nested array.
            creationBasicInfo.addProperty("camera_magic_id", String.valueOf(cameraMagicIds));
            creationBasicInfo.addProperty("edit_magic_id", editMagicId);
            creationBasicInfo.addProperty("effect_id", String.valueOf(effectIdList));
            if (entityLists.get(i).getStitchAudioEntity() != null
                    && !StringUtils.isEmpty(entityLists.get(i).getStitchAudioEntity().getStitchId())) {
                creationBasicInfo.addProperty("stitch_video_id", String.valueOf(entityLists.get(i).getStitchAudioEntity().getStitchId()));
            }
            // Bitwise OR of the camera lite result and the segment's own state, so either source
            // being 1 reports 1.
            creationBasicInfo.addProperty("is_use_beautify", (isUseBeautyState ? 1 : 0) | entityLists.get(i).getUseBeautyState());
            creationBasicInfo.addProperty("is_use_timer", entityLists.get(i).getUseTimerState());
            creationBasicInfo.addProperty("is_use_voice_over", entityLists.get(i).getUseVoiceoverStateToDB());
            creationBasicInfo.addProperty("is_use_effect", effectIdList.size() > 0 ? 1 : 0);
            // Any change to the default [0, duration] window counts as trimming.
            creationBasicInfo.addProperty("is_use_trimmer", startTime != 0 || endTime != duration ? 1 : 0);
            creationBasicInfo.addProperty("is_use_edit_magic", entityLists.get(i).getUseEditMagicState());
            creationBasicInfo.addProperty("is_use_camera_magic", entityLists.get(i).getUseCameraMagicState());
            // The text and sticker arrays accumulate across segments, so once an earlier segment
            // had text, every later segment also reports 1.
            creationBasicInfo.addProperty("is_use_text", textInfoEditTools.size() > 0 ? 1 : 0);
            creationBasicInfo.addProperty("is_use_sticker", stickerInfoEditTools.size() > 0 ? 1 : 0);
            creationBasicInfo.addProperty("is_use_speed", entityLists.get(i).getUseSpeedState());
            creationBasicInfo.addProperty("is_use_timer_to_pause", entityLists.get(i).getUseTimerToPauseState());
            // Only "media_create" maps to camera; anything else, including missing params, maps
            // to album.
            creationBasicInfo.addProperty("media_source", mlvVideo.getEditMediaParams() != null && "media_create".equals(mlvVideo.getEditMediaParams().getFromSource()) ? "camera" : "album");
            // These multi-video fields are always sent with fixed values.
            creationBasicInfo.addProperty("is_create_from_multiple_videos", 0);
            creationBasicInfo.addProperty("multiple_video_seg_cnt", 0);
            creationBasicInfo.addProperty("multiple_video_seg_cnt_duration", "");
            creationBasicInfo.addProperty("seg_cnt", entityLists.get(i).getCameraSegCount());
            creationBasicInfo.addProperty("app_version", uploadAppVersion());
            creationBasicInfo.addProperty("os", "Android");
            creationBasicInfoEditTools.add(creationBasicInfo);

            // 通过jsonObject来adds
            jsonStringToolUsage.add("creation_basic_info", creationBasicInfoEditTools);
            jsonStringToolUsage.add("beautify_info", beautifyInfoEditTools);
            jsonStringToolUsage.add("music_info", musicInfoEditTools);
            jsonStringToolUsage.add("magic_info", magicInfoEditTools);
            jsonStringToolUsage.add("effect_info", effectInfoEditTools);
            jsonStringToolUsage.add("speed_info", speedInfoEditTools);
            jsonStringToolUsage.add("trimmer_info", trimmerInfoEditTools);
            jsonStringToolUsage.add("timer_info", timerInfoEditTools);
            jsonStringToolUsage.add("text_info", textInfoEditTools);
            jsonStringToolUsage.add("sticker_info", stickerInfoEditTools);
            jsonStringToolUsage.add("timer_to_pause_info", timerToPauseInfoEditTools);
            // volume_info appears once any segment has a stitch entity. From then on it holds
            // entries from every segment that had one.
            if (entityLists.get(i).getStitchAudioEntity() != null) {
                jsonStringToolUsage.add("volume_info", volumeInfoEditTools);
            }
        }
        return jsonStringToolUsage;
    }

    /**
     * Builds the report for album content. It uses the same per-segment steps as fromCamera but
     * has no camera page data, and all music state is local to each segment.
     */
    private static JsonObject fromAlbum(String creationId, MediaPickMediaEditView mlvVideo, List<MediaEditBottomBarEntity> entityLists, @NonNull SSZMediaToolUsage usage) {
        List<SSZMediaPageToolUsage> edit = usage.getEdit();

        JsonObject jsonStringToolUsage = new JsonObject();

        // beautify, speed, timer and timer-to-pause arrays are never filled on this path, so those
        // keys are sent as empty arrays.
        JsonArray creationBasicInfoEditTools = new JsonArray();
        JsonArray beautifyInfoEditTools = new JsonArray();
        JsonArray musicInfoEditTools = new JsonArray();
        JsonArray magicInfoEditTools = new JsonArray();
        JsonArray effectInfoEditTools = new JsonArray();
        JsonArray speedInfoEditTools = new JsonArray();
        JsonArray trimmerInfoEditTools = new JsonArray();
        JsonArray timerInfoEditTools = new JsonArray();
        JsonArray textInfoEditTools = new JsonArray();
        JsonArray stickerInfoEditTools = new JsonArray();
        JsonArray timerToPauseInfoEditTools = new JsonArray();

        for (int i = 0; i < entityLists.size(); i++) {

            long duration = entityLists.get(i).getDuration();

            // Created fresh and never filled, so camera_magic_id is always "[]" here.
            JsonArray cameraMagicIds = new JsonArray();

            // 记录Edit的magicInfo
            String magicId = "";
            SSZMediaMagicEffectEntity magicEffectEntity = entityLists.get(i).getMagicEffectEntity();
            if (magicEffectEntity != null) {
                JsonObject magicInfo = new JsonObject();
                magicInfo.addProperty("creation_id", creationId);
                magicInfo.addProperty("magic_id", magicEffectEntity.getUuid() == null ? "" : magicEffectEntity.getUuid());
                magicId = magicEffectEntity.getUuid() == null ? "" : magicEffectEntity.getUuid();
                magicInfo.addProperty("magic_tab", magicEffectEntity.getTabName() == null ? "" : magicEffectEntity.getTabName());
                magicInfo.addProperty("magic_creator_id", magicEffectEntity.getCreatorId() == null ? "" : magicEffectEntity.getCreatorId());
                // Unlike the camera path, the rank here is the segment index.
                magicInfo.addProperty("rank", i);
                magicInfo.addProperty("used_page", "video_edit_page");
                magicInfoEditTools.add(magicInfo);
            }

            // 记录trimmer_info
            JsonObject trimmerInfo = new JsonObject();
            trimmerInfo.addProperty("creation_id", creationId);
            long startTime = 0;
            long endTime = duration;
            if (entityLists.get(i).getTrimmerEntity() != null && entityLists.get(i).getTrimmerEntity().getTrimVideoParams() != null) {
                long leftRange = entityLists.get(i).getTrimmerEntity().getTrimVideoParams().getLeftRange();
                startTime = entityLists.get(i).getTrimmerEntity().getVideoStartTime();
                endTime = entityLists.get(i).getTrimmerEntity().getVideoEndTime();
                startTime = (startTime - leftRange);
                endTime = (endTime - leftRange);
            }
            trimmerInfo.addProperty("begin_time", startTime);
            trimmerInfo.addProperty("end_time", endTime);
            trimmerInfo.addProperty("rank", i);
            trimmerInfoEditTools.add(trimmerInfo);

            // 记录music_info
            MusicInfo musicInfo = entityLists.get(i).getMusicInfo();
            String musicId = "";
            int music_start_time = 0;
            int trim_start = 0;
            int trim_end = 0;
            int is_trimmed = 0;
            String musicMd5 = "";
            String musicMagicId = "";
            String usedPage = "";
            // All music fields start empty for each segment, so nothing carries over from the
            // previous one.
            if (musicInfo != null) {
                musicId = musicInfo.musicId != null ? musicInfo.musicId : "";
                music_start_time = musicInfo.trimAudioParams == null ? 0 : (int) musicInfo.trimAudioParams.getMusicPlayTimeOffsetVideo();
                trim_start = musicInfo.trimAudioParams == null ? 0 : (int) musicInfo.trimAudioParams.getSelectionStart();
                trim_end = musicInfo.trimAudioParams == null ? Math.min(musicInfo.durationMs, (int) duration)
                    : (int) (musicInfo.trimAudioParams.getSelectionStart() + musicInfo.trimAudioParams.getTrimDuration());
                is_trimmed = trim_start == 0 ? 0 : 1;
                musicMd5 = FileUtils.getFileMd5(musicInfo.musicPath);
                // The edit usage's magic is linked only when its music id matches this segment's
                // music and it has a uuid.
                SSZMediaMagicEffectEntity magicInfo = edit.get(i).getMagicInfo();
                if (magicInfo != null && !TextUtils.isEmpty(magicInfo.getMusicId())
                        && magicInfo.getMusicId().equals(musicId) && magicInfo.getUuid() != null) {
                    musicMagicId = magicInfo.getUuid();
                } else {
                    musicMagicId = "";
                }
                usedPage = "video_edit_page";
            }

            // As on the camera path, music starting at or after the segment end is reported as no
            // music.
            if (music_start_time >= endTime) {
                musicId = "";
                musicMd5 = "";
                musicMagicId = "";
                is_trimmed = 0;
                music_start_time = 0;
                trim_end = 0;
                trim_start = 0;
                usedPage = "";
            }

            // Unlike fromCamera, trim_end is not capped to the segment length here.
            JsonObject musicInfoJson = new JsonObject();
            musicInfoJson.addProperty("creation_id", creationId);
            musicInfoJson.addProperty("music_id", musicId);
            musicInfoJson.addProperty("is_trimmed", is_trimmed);
            musicInfoJson.addProperty("music_start_time", music_start_time);
            musicInfoJson.addProperty("trim_start", trim_start);
            musicInfoJson.addProperty("trim_end", trim_end);
            musicInfoJson.addProperty("music_md5", musicMd5);
            if (!TextUtils.isEmpty(musicMagicId)) musicInfoJson.addProperty("magic_id", musicMagicId);
            musicInfoJson.addProperty("used_page", usedPage);

            musicInfoEditTools.add(musicInfoJson);

            // 记录effect_info
            JsonArray effectIdList = uploadEffectInfo(entityLists.get(i).getTransitionEffectList(), creationId, startTime, endTime, effectInfoEditTools);
            uploadStickerAndTextInfo(edit.get(i).getStickerInfoList(), creationId, duration, startTime, endTime, stickerInfoEditTools, textInfoEditTools);

            JsonObject creationBasicInfo = new JsonObject();
            creationBasicInfo.addProperty("creation_id", creationId);
            if (mlvVideo.getEditMediaParams() != null) {
                String strTemplateId = mlvVideo.getEditMediaParams().getTemplateId();
                if (!TextUtils.isEmpty(strTemplateId)) {
                    creationBasicInfo.addProperty("template_id", strTemplateId);
                }
            }
            creationBasicInfo.addProperty("voice_effect_id", entityLists.get(i).getSolviRioType());
            creationBasicInfo.addProperty("music_id", musicId);
            creationBasicInfo.addProperty("camera_magic_id", String.valueOf(cameraMagicIds));
            creationBasicInfo.addProperty("edit_magic_id", magicId);
            creationBasicInfo.addProperty("effect_id", String.valueOf(effectIdList));
            // Album content never reports beauty use.
            creationBasicInfo.addProperty("is_use_beautify", 0);
            creationBasicInfo.addProperty("is_use_timer", entityLists.get(i).getUseTimerState());
            creationBasicInfo.addProperty("is_use_voice_over", entityLists.get(i).getUseVoiceoverStateToDB());
            creationBasicInfo.addProperty("is_use_effect", effectIdList.size() > 0 ? 1 : 0);
            creationBasicInfo.addProperty("is_use_trimmer", startTime != 0 || endTime != duration ? 1 : 0);
            creationBasicInfo.addProperty("is_use_edit_magic", entityLists.get(i).getUseEditMagicState());
            creationBasicInfo.addProperty("is_use_camera_magic", entityLists.get(i).getUseCameraMagicState());
            creationBasicInfo.addProperty("is_use_text", textInfoEditTools.size() > 0 ? 1 : 0);
            creationBasicInfo.addProperty("is_use_sticker", stickerInfoEditTools.size() > 0 ? 1 : 0);
            creationBasicInfo.addProperty("is_use_speed", entityLists.get(i).getUseSpeedState());
            creationBasicInfo.addProperty("is_use_timer_to_pause", entityLists.get(i).getUseTimerToPauseState());
            creationBasicInfo.addProperty("media_source", mlvVideo.getEditMediaParams() != null && "media_create".equals(mlvVideo.getEditMediaParams().getFromSource()) ? "camera" : "album");
            creationBasicInfo.addProperty("is_create_from_multiple_videos", 0);
            creationBasicInfo.addProperty("multiple_video_seg_cnt", 0);
            creationBasicInfo.addProperty("multiple_video_seg_cnt_duration", "");
            creationBasicInfo.addProperty("seg_cnt", entityLists.get(i).getCameraSegCount());
            creationBasicInfo.addProperty("app_version", uploadAppVersion());
            creationBasicInfo.addProperty("os", "Android");

            creationBasicInfoEditTools.add(creationBasicInfo);

            // 通过jsonObject来adds
            jsonStringToolUsage.add("creation_basic_info", creationBasicInfoEditTools);
            jsonStringToolUsage.add("beautify_info", beautifyInfoEditTools);
            jsonStringToolUsage.add("music_info", musicInfoEditTools);
            jsonStringToolUsage.add("magic_info", magicInfoEditTools);
            jsonStringToolUsage.add("effect_info", effectInfoEditTools);
            jsonStringToolUsage.add("speed_info", speedInfoEditTools);
            jsonStringToolUsage.add("trimmer_info", trimmerInfoEditTools);
            jsonStringToolUsage.add("timer_info", timerInfoEditTools);
            jsonStringToolUsage.add("text_info", textInfoEditTools);
            jsonStringToolUsage.add("sticker_info", stickerInfoEditTools);
            jsonStringToolUsage.add("timer_to_pause_info", timerToPauseInfoEditTools);
        }
        return jsonStringToolUsage;
    }

    /**
     * Inserts dots after the first and third characters of the configured version, so "12345"
     * becomes "1.23.45". An empty version yields "".
     */
    public static String uploadAppVersion() {
        String version = AppRuntimeConfig.getInstance().getConfig().getAppInfo().getVersion();
        if (TextUtils.isEmpty(version)) {
            return "";
        }
        // A shorter version is only logged and still formatted, so "123" becomes "1.23" and "1"
        // stays "1".
        if (version.length() < 5) {
            MediaLog.logNotice(TAG, "版本号长度不足5位");
        }

        StringBuilder finalVersion = new StringBuilder();
        for (int i = 0; i < version.length(); i++) {
            if (i == 1 || i == 3) {
                finalVersion.append('.');
            }
            finalVersion.append(version.charAt(i));
        }

        return finalVersion.toString();
    }

    /**
     * Adds the transition effects that overlap the window [startTime, endTime] to
     * effectInfoEditTools and returns their distinct non-empty ids in first-seen order. A null or
     * empty list returns an empty array.
     */
    public static JsonArray uploadEffectInfo(ArrayList<SSZTransitionEffectData> transitionEffectList, String creationId, long startTime, long endTime, JsonArray effectInfoEditTools) {
        HashSet<String> effectIdSet = new HashSet<>();
        JsonArray effectIdList = new JsonArray();
        if (transitionEffectList != null && transitionEffectList.size() > 0) {
            // Overlaps are resolved by TransitionEffectUtils before any clipping.
            List<SSZTransitionEffectData> sszTransitionEffectList = TransitionEffectUtils.resolveOverlaps(transitionEffectList);
            for (SSZTransitionEffectData item : sszTransitionEffectList) {
                if (item != null) {
                    SSZTransitionEffectModel effectModel = null;
                    if (item.getEffectEntity() != null && item.getEffectEntity().getTransitionEffectModel() != null) {
                        effectModel = item.getEffectEntity().getTransitionEffectModel();
                    }

                    // Items without a model are logged and skipped.
                    if (effectModel == null) {
                        MediaLog.logNotice(TAG, "fromAlbum updateFinalEffectList后遇到了null的TransitionEffectModel");
                        continue;
                    }

                    String effectId = effectModel.getEffectId() == null ? "" : effectModel.getEffectId();
                    long startTimeEffect = item.getVideoStartMillTime();
                    long endTimeEffect = item.getVideoEndMillTime();

                    // Effects outside the window are dropped. Overlapping ones are clipped to it,
                    // so an effect spanning 500 to 3000 in a window of 1000 to 2000 reports 1000
                    // to 2000.
                    if (inRange(startTime, endTime, startTimeEffect, endTimeEffect)) {
                        startTimeEffect = Math.max(startTime, startTimeEffect);
                        endTimeEffect = Math.min(endTime, endTimeEffect);
                    } else {
                        continue;
                    }

                    JsonObject effectInfo = new JsonObject();
                    effectInfo.addProperty("creation_id", creationId);
                    effectInfo.addProperty("effect_id", effectId);
                    effectInfo.addProperty("begin_time", startTimeEffect);
                    effectInfo.addProperty("end_time", endTimeEffect);
                    // Besides a positive length, the clipped start must lie more than 15 before
                    // the window end. With endTime 5000, a clipped start of 4990 is dropped.
                    if ((endTimeEffect - startTimeEffect) > 0 && (endTime - startTimeEffect) > 15) {
                        if (!TextUtils.isEmpty(effectId) && !effectIdSet.contains(effectId)) {
                            effectIdSet.add(effectId);
                            effectIdList.add(effectId);
                        }
                        // With a null output array, only the id list is produced.
                        if (effectInfoEditTools != null) {
                            effectInfoEditTools.add(effectInfo);
                        }
                    }
                }
            }
        }
        return effectIdList;
    }

    /**
     * Splits one list into stickers (empty text) and text items (non-empty text). Each is clipped
     * to the window [startTime, endTime] and appended to its own output array. A null list adds
     * nothing.
     */
    public static void uploadStickerAndTextInfo(List<StickerCompressEntity> stickerCompressEntityList, String creationId, long duration, long startTime, long endTime,
                                                JsonArray stickerInfoEditTools, JsonArray textInfoEditTools) {
        if (stickerCompressEntityList != null) {
            for (StickerCompressEntity stickerEntity : stickerCompressEntityList) {
                if (stickerEntity == null) continue;
                if (TextUtils.isEmpty(stickerEntity.getText())) {
                    // A negative start means the item begins at 0, and a negative end means it
                    // lasts the whole segment duration.
                    long startTimeEntity = stickerEntity.getStartTime() < 0 ? 0 : stickerEntity.getStartTime();
                    long endTimeEntity = stickerEntity.getEndTime() < 0 ? duration : stickerEntity.getEndTime();
                    if (inRange(startTime, endTime, startTimeEntity, endTimeEntity)) {
                        startTimeEntity = Math.max(startTime, startTimeEntity);
                        endTimeEntity = Math.min(endTime, endTimeEntity);
                    } else {
                        continue;
                    }

                    JsonObject stickerInfo = new JsonObject();
                    stickerInfo.addProperty("creation_id", creationId);
                    stickerInfo.addProperty("sticker_id", stickerEntity.getStickerId());
                    stickerInfo.addProperty("is_use_effective_duration", stickerEntity.getIsUseEffectiveDuration());
                    stickerInfo.addProperty("begin_time", startTimeEntity);
                    stickerInfo.addProperty("end_time", endTimeEntity);
                    // Items whose clipped span is zero or less are dropped.
                    if ((endTimeEntity - startTimeEntity) > 0) {
                        stickerInfoEditTools.add(stickerInfo);
                    }
                } else {
                    long startTimeEntity = stickerEntity.getStartTime() < 0 ? 0 : stickerEntity.getStartTime();
                    long endTimeEntity = stickerEntity.getEndTime() < 0 ? duration : stickerEntity.getEndTime();
                    if (inRange(startTime, endTime, startTimeEntity, endTimeEntity)) {
                        startTimeEntity = Math.max(startTime, startTimeEntity);
                        endTimeEntity = Math.min(endTime, endTimeEntity);
                    } else {
                        continue;
                    }

                    JsonObject textInfo = new JsonObject();
                    textInfo.addProperty("creation_id", creationId);
                    textInfo.addProperty("text_font", stickerEntity.getTextFont());
                    textInfo.addProperty("text_color", stickerEntity.getTextColor());
                    String text = stickerEntity.getText();
                    // Only the first 20 UTF-16 characters of the text are reported.
                    if (text.length() > 20) {
                        text = text.substring(0, 20);
                    }
                    textInfo.addProperty("text_content", text);
                    textInfo.addProperty("is_use_effective_duration", stickerEntity.getIsUseEffectiveDuration());
                    textInfo.addProperty("begin_time", startTimeEntity);
                    textInfo.addProperty("end_time", endTimeEntity);
                    textInfo.addProperty("font_style", stickerEntity.getFontType());
                    if ((endTimeEntity - startTimeEntity) > 0) {
                        textInfoEditTools.add(textInfo);
                    }
                }
            }
        }
    }

    /**
     * 判断区间A与区间B是否存在交集
     */
    public static boolean inRange(long aStart, long aEnd, long bStart, long bEnd) {
        // Both ends are exclusive, so [0, 1000] and [1000, 2000] do not intersect.
        if (bEnd > aStart && bStart < aEnd) {
            return true;
        }
        return false;
    }

    /**
     * Builds the lite beauty info and returns whether the last reported segment uses beauty.
     */
    public static boolean buildDefaultBeautyInfoJson(TrackDataBySegment trackDataBySegment, JsonArray beautyInfoEditTools, String creationId) {
        // Assumes a non-null beautify array, which fromCamera checks before calling.
        int[] beautifyList = trackDataBySegment.getBeautifyList();
        int realCloseBeauty = trackDataBySegment.isRealCloseBeauty();
        int stackTop = trackDataBySegment.getStackTop();
        boolean isUseBeautyState = false;
        // One lite score per record, bounded by both stackTop and the array length.
        for (int i = 0; i < stackTop && i < beautifyList.length; i++) {
            // This overwrites the caller's array in place, as isUseBeauty does.
            if (realCloseBeauty == 1) {
                beautifyList[i] = BASE_SCORE_EX;
            }
            // Assigned rather than OR-ed, so only the last record counts. For example, scores {40,
            // 0} with stackTop 2 return false.
            isUseBeautyState = beautifyList[i] != 0;
            JsonObject beautyInfo = new JsonObject();
            beautyInfo.addProperty("creation_id", creationId);
            beautyInfo.addProperty("beautify_version", "lite");
            beautyInfo.addProperty("lite_score", beautifyList[i]);
            // is_edit is 0 only when the score equals BASE_SCORE_EX.
            beautyInfo.addProperty("is_edit", beautifyList[i] == BASE_SCORE_EX ? 0 : 1);
            beautyInfo.addProperty("rank", i);
            beautyInfoEditTools.add(beautyInfo);
        }
        return isUseBeautyState;
    }

    /**
     * Adds one entry of ten scores per record up to stackTop. A score comes from the array only
     * when realCloseBeauty is 2 and its slot exists. Otherwise the base constant named on that
     * line is used.
     */
    public static void buildMMCBeautyInfoJson(TrackDataBySegment trackDataBySegment, JsonArray beautyInfoEditTools, String creationId) {
        int[] beautifyList = trackDataBySegment.getBeautifyList();
        int realCloseBeauty = trackDataBySegment.isRealCloseBeauty();
        int stackTop = trackDataBySegment.getStackTop();
        for (int i = 0; i < stackTop; ++i) {
            JsonObject beautyInfo = new JsonObject();
            beautyInfo.addProperty("creation_id", creationId);
            beautyInfo.addProperty("beautify_version", "normal");
            int scoreSmooth = beautifyList.length > i * SCORE_SIZE + SCORE_SMOOTH && realCloseBeauty == 2 ? beautifyList[i * SCORE_SIZE + SCORE_SMOOTH] : BASE_SCORE_SMOOTH;
            int scoreBrighten = beautifyList.length > i * SCORE_SIZE + SCORE_BRIGHTEN && realCloseBeauty == 2 ? beautifyList[i * SCORE_SIZE + SCORE_BRIGHTEN] : BASE_SCORE_BRIGHTEN;
            int scoreFace = beautifyList.length > i * SCORE_SIZE + SCORE_FACE && realCloseBeauty == 2 ? beautifyList[i * SCORE_SIZE + SCORE_FACE] : BASE_SCORE_FACE;
            int scoreEye = beautifyList.length > i * SCORE_SIZE + SCORE_EYE && realCloseBeauty == 2 ? beautifyList[i * SCORE_SIZE + SCORE_EYE] : BASE_SCORE_EYE;
            int scoreContrast = beautifyList.length > i * SCORE_SIZE + SCORE_CONTRAST && realCloseBeauty == 2 ? beautifyList[i * SCORE_SIZE + SCORE_CONTRAST] : BASE_SCORE_CONTRAST;
            // Slots are read by offset (mouth 7, nose 6, head 5), while the JSON below lists head,
            // nose, then mouth.
            int scoreMenu = beautifyList.length > i * SCORE_SIZE + SCORE_SMALL_MOUTH && realCloseBeauty == 2 ? beautifyList[i * SCORE_SIZE + SCORE_SMALL_MOUTH] : BASE_SCORE_MMC_MOUTH;
            int scoreNose = beautifyList.length > i * SCORE_SIZE + SCORE_SMALL_NOSE && realCloseBeauty == 2 ? beautifyList[i * SCORE_SIZE + SCORE_SMALL_NOSE] : BASE_SCORE_MMC_NOSE;
            int scoreHead = beautifyList.length > i * SCORE_SIZE + SCORE_SMALL_HEAD && realCloseBeauty == 2 ? beautifyList[i * SCORE_SIZE + SCORE_SMALL_HEAD] : BASE_SCORE_MMC_HEAD;
            int scoreEyeBrowSlanted = beautifyList.length > i * SCORE_SIZE + SCORE_EYEBROW_SLANTED && realCloseBeauty == 2 ? beautifyList[i * SCORE_SIZE + SCORE_EYEBROW_SLANTED] : BASE_SCORE_MMC_EYEBROW_SLANTED;
            int scoreThicknessOfEyebrow = beautifyList.length > i * SCORE_SIZE + SCORE_THICKNESS_OF_EYEBROW && realCloseBeauty == 2 ? beautifyList[i * SCORE_SIZE + SCORE_THICKNESS_OF_EYEBROW] : BASE_SCORE_MMC_THICKNESS_OF_EYEBROW;

            MediaLog.logDebug(TAG, " buildMMCBeautyInfoJson smoothScore = " + scoreSmooth + " brightenScore = " + scoreBrighten +
                " faceScore = " + scoreFace + " eyeScore = " + scoreEye + " clearScore = " + scoreContrast +
                " smallMouthScore = " + scoreMenu + " smallNoseScore = " + scoreNose + " smallHeadScore = " +
                scoreHead + " eyebrowSlantedScore = " + scoreEyeBrowSlanted + " thicknessOfEyebrowScore = " + scoreThicknessOfEyebrow);

            // The record counts as edited when any of the ten scores differs from its
            // BASE_SCORE_MMC_* baseline.
            boolean isEdit = (scoreSmooth != BASE_SCORE_MMC_SMOOTH || scoreBrighten != BASE_SCORE_MMC_WHITTEN || scoreFace != BASE_SCORE_MMC_FACE ||
                scoreEye != BASE_SCORE_MMC_EYE || scoreContrast != BASE_SCORE_MMC_CLEAR || scoreMenu != BASE_SCORE_MMC_MOUTH ||
                    scoreNose != BASE_SCORE_MMC_NOSE || scoreHead != BASE_SCORE_MMC_HEAD || scoreEyeBrowSlanted != BASE_SCORE_MMC_EYEBROW_SLANTED ||
                    scoreThicknessOfEyebrow != BASE_SCORE_MMC_THICKNESS_OF_EYEBROW);

            beautyInfo.addProperty("smooth_score", scoreSmooth);
            beautyInfo.addProperty("whiten_score", scoreBrighten);
            beautyInfo.addProperty("face_score", scoreFace);
            beautyInfo.addProperty("eye_score", scoreEye);
            beautyInfo.addProperty("clear_score", scoreContrast);
            beautyInfo.addProperty("small_head_score", scoreHead);
            beautyInfo.addProperty("nose_score", scoreNose);
            beautyInfo.addProperty("mouth_score", scoreMenu);
            beautyInfo.addProperty("eyebrow_slanted_score", scoreEyeBrowSlanted);
            beautyInfo.addProperty("eyebrow_thickness_score", scoreThicknessOfEyebrow);
            beautyInfo.addProperty("is_edit", isEdit ? 1 : 0);
            beautyInfo.addProperty("rank", i);
            beautyInfoEditTools.add(beautyInfo);
        }
    }

    /**
     * Adds one entry of five scores per record up to stackTop, using the same array-or-fallback
     * rule as the MMC builder.
     */
    public static void buildSTBeautyInfoJson(TrackDataBySegment trackDataBySegment, JsonArray beautyInfoEditTools, String creationId) {
        int[] beautifyList = trackDataBySegment.getBeautifyList();
        int realCloseBeauty = trackDataBySegment.isRealCloseBeauty();
        int stackTop = trackDataBySegment.getStackTop();
        for (int i = 0; i < stackTop; ++i) {
            JsonObject beautyInfo = new JsonObject();
            beautyInfo.addProperty("creation_id", creationId);
            beautyInfo.addProperty("beautify_version", "normal");
            int scoreSmooth = beautifyList.length > i * SCORE_SIZE + SCORE_SMOOTH && realCloseBeauty == 2 ? beautifyList[i * SCORE_SIZE + SCORE_SMOOTH] : BASE_SCORE_SMOOTH;
            int scoreWhite = beautifyList.length > i * SCORE_SIZE + SCORE_BRIGHTEN && realCloseBeauty == 2 ? beautifyList[i * SCORE_SIZE + SCORE_BRIGHTEN] : BASE_SCORE_BRIGHTEN;
            int scoreFace = beautifyList.length > i * SCORE_SIZE + SCORE_FACE && realCloseBeauty == 2 ? beautifyList[i * SCORE_SIZE + SCORE_FACE] : BASE_SCORE_FACE;
            int scoreEye = beautifyList.length > i * SCORE_SIZE + SCORE_EYE && realCloseBeauty == 2 ? beautifyList[i * SCORE_SIZE + SCORE_EYE] : BASE_SCORE_EYE;
            int scoreContrast = beautifyList.length > i * SCORE_SIZE + SCORE_CONTRAST && realCloseBeauty == 2 ? beautifyList[i * SCORE_SIZE + SCORE_CONTRAST] : BASE_SCORE_CONTRAST;

            // With realCloseBeauty other than 2, every score is its fallback, so is_edit is always
            // 0.
            boolean isEdit = (scoreSmooth != BASE_SCORE_SMOOTH || scoreWhite != BASE_SCORE_BRIGHTEN || scoreFace != BASE_SCORE_FACE || scoreEye != BASE_SCORE_EYE || scoreContrast != BASE_SCORE_CONTRAST);

            beautyInfo.addProperty("smooth_score", scoreSmooth);
            beautyInfo.addProperty("whiten_score", scoreWhite);
            beautyInfo.addProperty("face_score", scoreFace);
            beautyInfo.addProperty("eye_score", scoreEye);
            beautyInfo.addProperty("clear_score", scoreContrast);
            beautyInfo.addProperty("is_edit", isEdit ? 1 : 0);
            beautyInfo.addProperty("rank", i);
            beautyInfoEditTools.add(beautyInfo);
        }
    }

    /**
     * Two nulls count as equal, and exactly one null counts as different. Otherwise play offset,
     * selection start and trim length are compared.
     */
    public static boolean isDiffTrimAudioParams(TrimAudioParams param1, TrimAudioParams param2) {
        if (param1 == null && param2 == null) {
            return false;
        }

        if (param1 != null && param2 != null) {
            return (param1.getMusicPlayTimeOffsetVideo() != param2.getMusicPlayTimeOffsetVideo()
                || param1.getSelectionStart() != param2.getSelectionStart()
                || param1.getTrimDuration() != param2.getTrimDuration());
        } else {
            return true;
        }
    }

    /**
     * For server type 1, beauty off gives NONE, and MMS beauty allowed gives ST when beautifyState
     * is on and NONE otherwise. For server type 2, MMC off gives NONE, and a valid MMC config
     * gives MMC when beautifyState is on and NONE otherwise. Every other outcome, including
     * unknown server types, gives DEFAULT.
     */
    public static int getBeautyReportType(TrackDataBySegment trackDataBySegment) {
        int serverType = BeautifyConfigManager.getInstance().getServerType();
        // DS是这样的
        if (serverType == 1) {
            boolean canUseMmc = trackDataBySegment.isCanUseMmsBeauty();
            boolean beautifyState = trackDataBySegment.isBeautifyState();
            if (!FeatureFlags.isBeautyEnabled()) {
                return REPORT_BEAUTY_TYPE_NONE;
            }
            if (canUseMmc) {
                if (beautifyState) {
                    return REPORT_BEAUTY_TYPE_ST;
                }
                return REPORT_BEAUTY_TYPE_NONE;
            }
            return REPORT_BEAUTY_TYPE_DEFAULT;
        } else if (serverType == 2) {
            boolean isValid = BeautifyConfigManager.getInstance().getMmcConfig().isValid();
            boolean iaMmcEnable = FeatureFlags.isMmcEnabled();
            boolean beautifyState = trackDataBySegment.isBeautifyState();

            if (!iaMmcEnable) {
                return REPORT_BEAUTY_TYPE_NONE;
            }

            if (isValid) {
                if (beautifyState) {
                    return REPORT_BEAUTY_TYPE_MMC;
                }
                return REPORT_BEAUTY_TYPE_NONE;
            }
            return REPORT_BEAUTY_TYPE_DEFAULT;
        }

        return REPORT_BEAUTY_TYPE_DEFAULT;
    }

    /**
     * Labels each cut point from 1, so {3000, 4500} yields "1:3000ms，2:4500ms" with a full-width
     * comma between items. An empty array yields "", and a null array is logged and also yields
     * "".
     */
    public static String getMultiVideoSegmentDuration(long[] cutPointArray) {
        if (cutPointArray == null) {
            MediaLog.logNotice(TAG, "getMultiVideoSegmentDuration with a null array");
            return "";
        }

        StringBuilder resultStr = new StringBuilder();
        for (int i = 1; i <= cutPointArray.length; ++i) {
            if (i > 1) {
                resultStr.append('，');
            }
            resultStr.append(i);
            resultStr.append(':');
            resultStr.append(cutPointArray[i - 1]);
            resultStr.append("ms");
        }

        return resultStr.toString();
    }
}
