/*
 * Hosts a screen where the user sets the time range in which each sticker or text sticker is shown
 * over a video or image. launch builds a TrimVideoParams window from the media entity's trimmer,
 * or from duration limits, and packs it into an Intent with the current sticker and the full
 * sticker list. onCreate wires the SSZStickerDurationView, and initData then maps each sticker's
 * times onto the seek bar's normalized 0..1 scale before handing everything to the view. Save
 * posts a StickerDurationConfig on the EventBus and finishes; back or close finishes at once, or
 * asks to discard when the view reports changes. durationMap keeps each sticker's starting
 * duration so updateChangedStickers reports, on a background task, only stickers whose duration
 * changed or that were not there at start.
 */
package com.dalveren.sz.sysalia.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalveren.sz.sysalia.data.AdaptRegion;
import com.dalveren.sz.sysalia.sticker.StickerType;
import com.dalveren.sz.sysalia.sticker.framwork.model.StickerVm;
import com.dalveren.sz.sysalia.trim.MediaTrimTopView;
import com.dalveren.sz.sysalia.trim.RangeSeekBarView;
import com.dalveren.sz.sysalia.trim.data.TrimVideoParams;
import com.dalveren.sz.sysalia.ui.activity.textsticker.TextEditInfo;
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaEditBottomBarEntity;
import com.dalveren.sz.sysalia.ui.view.edit.duration.SSZMediaStickerDurationParam;
import com.dalveren.sz.sysalia.ui.view.edit.duration.SSZStickerDurationView;

import org.greenrobot.eventbus.EventBus;

import app.ids.R;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import app.files.ColorUtils;
import app.files.DisplayUtils;

import app.log3.MediaLog;

import renrino.StickerDurationUtil;
import renrino.StickerDurationConfig;

import notch.NotchCallback;
import notch.NotchProperty;

import app.ids3.MediaConfigUtil;
import app.ids3.MediaEditEffectBuilder;
import app.ids3.PlayerTagUtils;
import app.ids3.RegionAdapter;

import events.EffectSavedEvent;

import app.media.tracking.EventReporter;
import app.media.tracking.MediaPageHelper;
import app.media.tracking.MediaTracker;
import app.media.tracking.Tracker;

import tools.ResourceUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import font.picker.FontPickerHelper;

import dialog.ConfirmDialog;
import dialog.DialogHelper2;

import app.image3.SafeRunnable2;

import display.MediaEventBus;

import app.video3.TrimParamsUtils;

/**
 * 贴纸设置时长
 */
public class SSZMediaStickerDurationActivity extends BaseActivity implements NotchCallback {

    private static final String TAG = "SSZMediaStickerDurationActivity";

    /**
     * Builds the video window and starts this screen for a result with request code 107. The
     * bundle keys written here are the ones initData reads back, so a key renamed on one side must
     * be renamed on the other.
     */
    public static void launch(
        Activity activity,
        MediaEditBottomBarEntity mediaEditBottomBarEntity,
        int trimType,
        long minDuration,
        long duration,
        String title,
        StickerVm currentStickerVm,
        List<SSZMediaStickerDurationParam> stickerDurationParams,
        String identifyId) {
        TrimVideoParams trimVideoParams = new TrimVideoParams();
        trimVideoParams.setVideoPath(mediaEditBottomBarEntity.getPath());
        // A normalized range of 0 to 1 makes the seek bar span its full width for the video window
        // itself.
        trimVideoParams.setNormalizedMinValue(0d);
        trimVideoParams.setNormalizedMaxValue(1d);
        // When the media was already trimmed, the sticker window is exactly the chosen trim span.
        // For example, a chosen span of 2000 to 12000 ms gives ranges 2000..12000 and a max trim
        // time of 10000 ms.
        if (mediaEditBottomBarEntity.getTrimmerEntity() != null && mediaEditBottomBarEntity.getTrimmerEntity().getTrimVideoParams() != null) {
            TrimVideoParams trimVideoParam = mediaEditBottomBarEntity.getTrimmerEntity().getTrimVideoParams();
            trimVideoParams.setLeftRange(trimVideoParam.getChooseLeftTime());
            trimVideoParams.setChooseLeftTime(trimVideoParam.getChooseLeftTime());
            trimVideoParams.setRightRange(trimVideoParam.getChooseRightTime());
            trimVideoParams.setChooseRightTime(trimVideoParam.getChooseRightTime());
            trimVideoParams.setTrimMinTime(1000L);
            trimVideoParams.setTrimMaxTime(trimVideoParam.getChooseRightTime() - trimVideoParam.getChooseLeftTime());
        } else {
            // Defaults to a 60000 ms cap. duration replaces it only when both limits are positive
            // and duration exceeds minDuration: 30000 with min 3000 gives 30000, while 2000 with
            // min 3000 keeps 60000.
            long maxDurationMs = 60000L;
            if (duration > 0 && minDuration > 0) {
                if (duration > minDuration) {
                    maxDurationMs = duration;
                }
            }
            trimVideoParams.setTrimMinTime(1000L);
            trimVideoParams.setTrimMaxTime(maxDurationMs);
            trimVideoParams.setLeftRange(0L);
            trimVideoParams.setChooseLeftTime(0L);
            // The chosen end is clamped to the cap while the right range keeps the full media
            // length. A 90000 ms video with a 60000 ms cap chooses 0..60000 on a 0..90000 range.
            long stickerRightTime = Math.min(mediaEditBottomBarEntity.getDuration(), maxDurationMs);
            trimVideoParams.setRightRange(mediaEditBottomBarEntity.getDuration());
            trimVideoParams.setChooseRightTime(stickerRightTime);
        }

        // Only trim type 0 gets a custom button label; other types keep the default in
        // TrimVideoParams.
        if (trimType == 0) {
            trimVideoParams.setButtonContent(ResourceUtils.getString(R.string.sz_album_next_1));
        }
        if (!TextUtils.isEmpty(title)) {
            trimVideoParams.setTitle(title);
        }
        trimVideoParams.setLeftResId(R.drawable.ssz_media_back_top_bar);
        trimVideoParams.setMute(mediaEditBottomBarEntity.isMute());

        Intent intent = new Intent(activity, SSZMediaStickerDurationActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("source", mediaEditBottomBarEntity);
        bundle.putSerializable("trim", trimVideoParams);
        bundle.putInt("from_source", trimType);
        bundle.putString("jobid", mediaEditBottomBarEntity.getJobId());
        bundle.putSerializable("current_stickerVm", currentStickerVm);
        bundle.putSerializable("list_stickerVms", (Serializable) stickerDurationParams);
        bundle.putString("identifyId", identifyId);

        intent.putExtras(bundle);
        // The position is also read later through bottomBarEntity.getPosition() for tracking index
        // numbers.
        intent.putExtra("KEY_POSITION", mediaEditBottomBarEntity.getPosition());
        activity.startActivityForResult(intent, 107);


    }

    /**
     * Window of the whole media, in ms. Every sticker range is clamped to its chosen left and
     * right times.
     */
    public TrimVideoParams trimParams;

    public SSZStickerDurationView stickerDurationView;
    /**
     * Trim params of the sticker being edited: the matching list entry's params, or a clone of
     * trimParams when no entry matches.
     */
    public TrimVideoParams stickerDurationParams;
    /**
     * Overwritten from the bundle in initData and used as the page name and as the tracking job
     * id.
     */
    public String jobId = "";

    public MediaEditBottomBarEntity bottomBarEntity;
    public StickerVm currentStickerVm;

    /**
     * 贴纸的trim参数列表
     */
    public List<SSZMediaStickerDurationParam> stickerDurationParamList;
    /**
     * Sticker id to the string form of its duration when the screen opened. updateChangedStickers
     * compares the final durations against it.
     */
    public Map<String, String> durationMap;
    public Tracker reporter;

    public String identifyId;
    /**
     * Stays null when no trim params arrive, in which case onResume neither resumes the view nor
     * checks the file.
     */
    public String videoPath = null;

    /**
     * These five flags only ever go from false to true. sendPlaybackStatus reports them when the
     * screen is left by save, a direct back or a confirmed discard.
     */
    public boolean stoppedVideo;
    public boolean playedVideo;
    public boolean adjustedTrimmer;
    public boolean movedFocusFrame;
    public boolean movedSlider;

    /**
     * Receives user actions from the duration view and turns them into the tracking flags above.
     */
    public SSZStickerDurationView.MediaTrimViewAction mediaTrimViewAction = new SSZStickerDurationView.MediaTrimViewAction() {
        @Override
        public void onEditPaused() {
            MediaLog.logDebug(TAG, "click to stop");
            stoppedVideo = true;
        }

        @Override
        public void onEditResumed() {
            MediaLog.logDebug(TAG, "click to play");
            playedVideo = true;
        }

        @Override
        public void onTrimRangeChanged(int startTime, int endTime, int duration) {
            // Range changes are delegated to StickerDurationUtil along with the new start, end and
            // duration values.
            StickerDurationUtil.updateDuration(this, startTime, endTime, duration);
        }

        @Override
        public void onPlayStateChanged(int playStatus) {
            // Any play state change counts as moving the focus frame; the check keeps it set after
            // the first one.
            if (!movedFocusFrame) {
                movedFocusFrame = true;
            }
        }

        @Override
        public void onThumbTouched(RangeSeekBarView.Thumb thumb) {
            // Dragging either end thumb marks only the list entry whose sticker equals
            // currentStickerVm as moved, matched with equals. Dragging the line thumb only sets
            // movedSlider.
            if (thumb.equals(RangeSeekBarView.Thumb.MIN) || thumb.equals(RangeSeekBarView.Thumb.MAX)) {
                adjustedTrimmer = true;
                if (stickerDurationParamList != null) {
                    for (SSZMediaStickerDurationParam sszMediaStickerDurationParam : stickerDurationParamList) {
                        if (sszMediaStickerDurationParam != null && sszMediaStickerDurationParam.getStickerVm() != null
                                && sszMediaStickerDurationParam.getStickerVm().equals(currentStickerVm)) {

                            TrimVideoParams trimVideoParams = sszMediaStickerDurationParam.getTrimVideoParams();
                            if (trimVideoParams != null) {
                                trimVideoParams.setMoveThumb(true);
                            }
                        }
                    }
                }

            } else if (thumb.equals(RangeSeekBarView.Thumb.LINE)) {
                movedSlider = true;
            }
        }

    };

    /**
     * Shown from onResume when the video file no longer exists. Both buttons set result code 100
     * and finish.
     */
    public void showConfirmFinishDialog() {
        DialogHelper2 dialogHelper = new DialogHelper2();
        dialogHelper.showNotice(hostActivity, new ConfirmDialog.Callback2() {
            @Override
            public void onPositive(Dialog dialog) {
                setResult(100);
                MediaLog.logDebug(TAG, "finish : click confirm btn");
                finish();
            }

            @Override
            public void onNegative(Dialog dialog) {
                onPositive(dialog);
            }
        });
    }

    /**
     * Sends one tracking event per sticker. Text stickers fill textCardObj and all others fill
     * stickerCardObj, so each call carries one empty object. The reported duration is the overlap
     * with the video, and it is 0 when the sticker is outside it. Media whose picture type starts
     * with "image" is reported as "photo".
     */
    public final void reportStickerEdits() {
        String type = "video";
        if (bottomBarEntity != null) {
            if (bottomBarEntity.getPictureType().startsWith("image")) {
                type = "photo";
            }
            if (stickerDurationParamList != null) {
                for (int i = 0; i < stickerDurationParamList.size(); i++) {
                    SSZMediaStickerDurationParam stickerDurationParam = stickerDurationParamList.get(i);
                    StickerVm stickerVm = stickerDurationParam.getStickerVm();
                    JsonObject textCardObj = new JsonObject();
                    JsonObject stickerCardObj = new JsonObject();
                    boolean isStickerInVideo = isStickerInVideo(stickerDurationParam, bottomBarEntity);
                    long isStickerInDuration = 0;
                    if (isStickerInVideo) {
                        isStickerInDuration = getStickerDurationInVideo(stickerDurationParam, bottomBarEntity);
                    }
                    if (stickerVm.getType() == StickerType.Text.code && stickerVm instanceof TextEditInfo) {
                        TextEditInfo textInfo = (TextEditInfo) stickerVm;
                        textCardObj.addProperty("text_content", textInfo.getText());
                        textCardObj.addProperty("move_time", textInfo.moveTime);
                        textCardObj.addProperty("rotate_time", textInfo.rotateTime);
                        textCardObj.addProperty("resize_time", textInfo.resizeTime);
                        textCardObj.addProperty("duration", isStickerInDuration);
                        textCardObj.addProperty("text_accumulate", textInfo.accumulate);
                        textCardObj.addProperty("in_video", isStickerInVideo);
                    } else {
                        stickerCardObj.addProperty("sticker_id", stickerVm.id);
                        stickerCardObj.addProperty("move_time", stickerVm.moveTime);
                        stickerCardObj.addProperty("rotate_time", stickerVm.rotateTime);
                        stickerCardObj.addProperty("resize_time", stickerVm.resizeTime);
                        stickerCardObj.addProperty("duration", isStickerInDuration);
                        stickerCardObj.addProperty("sticker_accumulate", stickerVm.accumulate);
                        stickerCardObj.addProperty("in_video", isStickerInVideo);
                    }
                    reporter.trackDurationSaveAction(jobId, textCardObj, type, getIndexNumber(), stickerCardObj);
                }
            }

        }
        // Runs even when bottomBarEntity is null, so duration change reports do not depend on the
        // media entity.
        updateChangedStickers();
    }


    /**
     * Frees the view's player resources and leaves the default EventBus, then returns true.
     */
    @Override
    public boolean onExitRequested(boolean finish) {
        stickerDurationView.onDestroy();
        EventBus.getDefault().unregister(this);
        MediaLog.logDebug(TAG, "release resource");
        return true;
    }

    @Override
    public boolean shouldInterceptBack() {
        MediaLog.logDebug(TAG, "backKey Pressed ");
        if (stickerDurationView.hasStickersChanged()) {
            showDiscardDialog();
            if (bottomBarEntity != null) {
                String type = "video";
                if (bottomBarEntity.getPictureType().startsWith("image")) {
                    type = "photo";
                }
                reporter.trackDurationDiscardImpression(jobId, type, getIndexNumber());
            }
        } else {
            setResult(RESULT_CANCELED, null);
            finish();
            sendPlaybackStatus();
            reportStickerEdits();
        }
        return true;
    }

    @Override
    public void onNotchInfo(NotchProperty notchProperty) {
        // Only the top margin of the view follows the notch region computed with the bar hidden.
        AdaptRegion sszAdaptRegion = RegionAdapter.computeRegionHidingBar(this, notchProperty);
        stickerDurationView.setTopViewMargin(sszAdaptRegion.getMarginTop());
    }

    @Override
    public String getPageName() {
        return jobId;
    }

    @Override
    public boolean isResumeRefreshNeeded() {
        return true;
    }

    /**
     * Needs stickerDurationView already found, so onCreate calls it after findViewById. A missing
     * bundle finishes the screen with nothing set up.
     */
    public final void initData() {
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            trimParams = (TrimVideoParams) bundle.getSerializable("trim");
            MediaTrimTopView mediaTrimTopView = stickerDurationView.getMediaTrimTopView();
            if (mediaTrimTopView != null) {
                mediaTrimTopView.getIvDone().setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(trimParams.getTitle())) {
                    mediaTrimTopView.getTvTitle().setText(trimParams.getTitle());
                    mediaTrimTopView.getTvTitle().setVisibility(View.VISIBLE);
                }
                // This screen shows the done icon and hides the next button, whatever button text
                // launch chose.
                mediaTrimTopView.getTvNext().setVisibility(View.GONE);
            } else {
                MediaLog.logDebug(TAG, "mediaTrimTopView = null");
            }

            jobId = bundle.getString("jobid");
            identifyId = bundle.getString("identifyId", "");
            currentStickerVm = (StickerVm) bundle.getSerializable("current_stickerVm");
            stickerDurationParamList = (List<SSZMediaStickerDurationParam>) bundle.getSerializable("list_stickerVms");
            if (bundle.containsKey("source")) {
                Parcelable sourcePath = bundle.getParcelable("source");
                if (sourcePath instanceof MediaEditBottomBarEntity) {
                    this.bottomBarEntity = (MediaEditBottomBarEntity) sourcePath;
                }
            }

            // The map is recreated on each call, so it holds the durations from the latest call
            // only.
            durationMap = new HashMap<>();
            if (trimParams != null) {
                videoPath = trimParams.getVideoPath();

                // Runs before any clone so that the current-sticker default and every new sticker
                // entry copy the initialized values.
                TrimParamsUtils.initTrimParams(trimParams);
                try {
                    MediaLog.logDebug("StickerDurationView", "== mTrimVideoParams : " + trimParams.toString());
                    stickerDurationParams = trimParams.clone();
                    if (currentStickerVm != null && stickerDurationParamList != null) {
                        // Length of the video window in ms; a window of 2000 to 12000 gives 10000.
                        // It becomes every sticker's max trim time.
                        long maxFocusTime = trimParams.getChooseRightTime() - trimParams.getChooseLeftTime();
                        for (int i = 0; i < stickerDurationParamList.size(); i++) {
                            SSZMediaStickerDurationParam stickerDurationParam = stickerDurationParamList.get(i);
                            // A sticker with no params yet gets a copy of the window spanning the
                            // full bar, with the line at the start and a 1000 ms minimum.
                            if (stickerDurationParam.getTrimVideoParams() == null) {
                                TrimVideoParams mStickerDurationVideoParams = trimParams.clone();
                                mStickerDurationVideoParams.setNormalizedMaxValue(1);
                                mStickerDurationVideoParams.setNormalizedMinValue(0);
                                mStickerDurationVideoParams.setNormalizedLineValue(0);
                                mStickerDurationVideoParams.setLeftRange(0);
                                mStickerDurationVideoParams.setRightRange(trimParams.getRightRange());
                                mStickerDurationVideoParams.setTrimMinTime(1000L);
                                mStickerDurationVideoParams.setTrimMaxTime(maxFocusTime);
                                stickerDurationParam.setTrimVideoParams(mStickerDurationVideoParams);

                                durationMap.put(stickerDurationParam.getStickerVm().id, String.valueOf(mStickerDurationVideoParams.getDuration()));
                            } else {
                                TrimVideoParams mStickerDurationVideoParams = stickerDurationParam.getTrimVideoParams();
                                MediaLog.logDebug("StickerDurationView", "== renriNoParam : " + mStickerDurationVideoParams.toString());
                                // Strict overlap test, so a sticker only touching an edge counts
                                // as outside. In a 2000..12000 window, a sticker at 0..2000 fails
                                // the first condition.
                                if (mStickerDurationVideoParams.getChooseRightTime() > trimParams.getChooseLeftTime()
                                        && mStickerDurationVideoParams.getChooseLeftTime() < trimParams.getChooseRightTime()) {
                                    //认为是在有效范围内的贴纸是需要setTrimVideoParams的
                                    int padding = DisplayUtils.dpToPx(this, 11);
                                    float paddingMargin = DisplayUtils.dpToPxFloat(this, 10.5F + 10);
                                    int recyleViewWidth = (int) (DisplayUtils.getScreenWidth(this) - paddingMargin * 2);
                                    double perRatio = ((double) (recyleViewWidth - padding * 2)) / (double) maxFocusTime;
                                    long newLeftTime = Math.max(trimParams.getChooseLeftTime(), mStickerDurationVideoParams.getChooseLeftTime());
                                    long newRightTime = Math.min(trimParams.getChooseRightTime(), mStickerDurationVideoParams.getChooseRightTime());
                                    double startNormalizedMinValue = (newLeftTime - trimParams.getChooseLeftTime()) * perRatio;
                                    double endNormalizedMaxValue = startNormalizedMinValue + ((newRightTime - newLeftTime) * perRatio) + padding * 2 + DisplayUtils.dpToPx(this, 4);
                                    double newNormalizedMinValue = startNormalizedMinValue / recyleViewWidth;
                                    double newNormalizedMaxValue = endNormalizedMaxValue / recyleViewWidth;
                                    // When the end passes the bar, the start shifts left by the
                                    // overflow but not below 0, and the end is pinned to 1. For
                                    // example, 0.8..1.1 becomes 0.7..1.
                                    if (newNormalizedMaxValue > 1) {
                                        if (newNormalizedMinValue > 0) {
                                            newNormalizedMinValue = newNormalizedMinValue - (newNormalizedMaxValue - 1);
                                            newNormalizedMinValue = Math.max(0, newNormalizedMinValue);
                                        }
                                        newNormalizedMaxValue = 1;
                                    }
                                    mStickerDurationVideoParams.setNormalizedMaxValue(newNormalizedMaxValue);
                                    mStickerDurationVideoParams.setNormalizedMinValue(newNormalizedMinValue);
                                    // The play line starts at the sticker's left edge.
                                    mStickerDurationVideoParams.setNormalizedLineValue(newNormalizedMinValue);
                                    mStickerDurationVideoParams.setTrimMinTime(1000L);
                                    mStickerDurationVideoParams.setTrimMaxTime(maxFocusTime);
                                    // The chosen times are clamped to the part inside the window.
                                    // A sticker at 0..5000 in a 2000..12000 window becomes
                                    // 2000..5000.
                                    mStickerDurationVideoParams.setChooseLeftTime(newLeftTime);
                                    mStickerDurationVideoParams.setChooseRightTime(newRightTime);

                                    // Records the duration after clamping, so a sticker that was
                                    // only clamped and never dragged may still count as changed
                                    // when compared later.
                                    durationMap.put(stickerDurationParam.getStickerVm().id, String.valueOf(mStickerDurationVideoParams.getDuration()));
                                } else {
                                    MediaLog.logDebug("StickerDurationView", "== renriNoParam 不在有效范围");
                                    durationMap.put(stickerDurationParam.getStickerVm().id, String.valueOf(mStickerDurationVideoParams.getDuration()));
                                    // Stickers outside the window keep their params unchanged and
                                    // are never picked as the current sticker. If the current
                                    // sticker is among them, stickerDurationParams stays the clone of
                                    // trimParams.
                                    continue;
                                }
                            }

                            //初始化自己，手动更新相对时间
                            if (currentStickerVm.equals(stickerDurationParam.getStickerVm())) {
                                // Switches to the instances held in the list, so edits to
                                // stickerDurationParams reach the list that onSave posts.
                                this.currentStickerVm = stickerDurationParam.getStickerVm();
                                stickerDurationParams = stickerDurationParam.getTrimVideoParams();
                            }
                        }
                    }
                    // Logs either the matched sticker's params or the clone of trimParams.
                    MediaLog.logDebug("StickerDurationView", "== mRenriNoVideoParams : " + stickerDurationParams.toString());

                    // The view receives the window, the current sticker's params and the shared
                    // list, and it edits the same objects this activity reports on.
                    stickerDurationView.setVideoParams(trimParams, stickerDurationParams);
                    stickerDurationView.setCurrentStickerVm(currentStickerVm);
                    stickerDurationView.setSSZMediaStickerDurationParams(stickerDurationParamList);
                    stickerDurationView.setMediaEditBottomBarEntity(bottomBarEntity);
                } catch (CloneNotSupportedException e) {
                    MediaLog.logDebug(TAG, " initData CloneNotSupportedException :" + e.getMessage());
                    e.printStackTrace();
                }
            } else {
                // Without trim params only durationMap is filled, and entries whose params are
                // missing get an empty string.
                MediaLog.logDebug(TAG, "mTrimVideoParams = null ");
                for (int i = 0; i < stickerDurationParamList.size(); i++) {
                    TrimVideoParams mStickerDurationVideoParams = stickerDurationParamList.get(i).getTrimVideoParams();
                    durationMap.put(stickerDurationParamList.get(i).getStickerVm().id, mStickerDurationVideoParams != null ? String.valueOf(mStickerDurationVideoParams.getDuration()) : "");
                }
            }

            stickerDurationView.setOnMediaTrimViewListener(new SSZStickerDurationView.MediaTrimViewListener() {
                @Override
                public void onClose() {
                    MediaLog.logDebug(TAG, "close page");
                    shouldInterceptBack();
                    if (bottomBarEntity != null) {
                        String pictureType = "video";
                        if (bottomBarEntity.getPictureType().startsWith("image")) {
                            pictureType = "photo";
                        }
                        reporter.trackDurationSaveClick(jobId, pictureType, getIndexNumber());
                    }
                }

                @Override
                public void onSave() {
                    MediaLog.logDebug(TAG, "click save btn");
                    List<StickerVm> mChangedStickerVms = stickerDurationView.getHasChangedStickers();
                    float stickerScale = stickerDurationView.getStickerScale();
                    if (mChangedStickerVms != null && mChangedStickerVms.size() > 0 && stickerScale > 0) {
                        for (StickerVm stickerVm : mChangedStickerVms) {
                            MediaLog.logDebug("StickerDurationView", "onSaveClick change stickerVm=" + stickerVm + ", stickerScale" + stickerScale);

                            stickerVm.scale = stickerVm.scale / stickerScale;
                        }
                    }
                    reportStickerEdits();

                    StickerDurationConfig trimConfig = new StickerDurationConfig(identifyId, stickerDurationParamList, mChangedStickerVms);
                    EventBus.getDefault().post(trimConfig);
                    finish();
                    if (bottomBarEntity != null) {
                        String pictureType = "video";
                        if (bottomBarEntity.getPictureType().startsWith("image")) {
                            pictureType = "photo";
                        }
                        reporter.trackDurationSaveClick(jobId, pictureType, getIndexNumber());
                    }
                    sendPlaybackStatus();
                    EventBus.getDefault().post(new EffectSavedEvent());
                }
            });
        } else {
            MediaLog.logDebug(TAG, "finish : bundle = null");
            finish();
        }
    }

    /**
     * The call order matters: the view must be found before initData, setJobId needs the jobId
     * read there, and initEffect needs the bottomBarEntity read there.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        MediaLog.logDebug(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ssz_media_activity_sticker_duration);
        getWindow().setNavigationBarColor(getResources().getColor(R.color.navigationBarColor));
        reporter = MediaTracker.getTrackingClient();

        stickerDurationView = findViewById(R.id.sticker_duration_view);
        stickerDurationView.setMediaTrimViewAction(mediaTrimViewAction);
        // Registration with MediaEventBus lets onWindowFocusChanged pass focus changes through the
        // same bus.
        MediaEventBus.getInstance().register(this, this);

        initData();
        stickerDurationView.setJobId(jobId);
        initEffect();
        prepareStickerView();

        if (bottomBarEntity != null) {
            //埋点：进入页面
            String mediaType = "video";
            if (bottomBarEntity.getPictureType().startsWith("image")) {
                mediaType = "photo";
            }
            MediaLog.logDebug(TAG, "mediaType = " + mediaType);

            // The entry event lists text stickers by their text and all other stickers by id.
            JsonArray stickerIds = new JsonArray();
            JsonArray textIds = new JsonArray();
            if (stickerDurationParamList != null) {
                for (int i = 0; i < stickerDurationParamList.size(); i++) {
                    SSZMediaStickerDurationParam stickerDurationParam = stickerDurationParamList.get(i);
                    StickerVm stickerVm = stickerDurationParam.getStickerVm();
                    if (stickerVm.getType() == StickerType.Text.code && stickerVm instanceof TextEditInfo) {
                        TextEditInfo mTextEditInfo = (TextEditInfo) stickerVm;
                        textIds.add(mTextEditInfo.getText());
                    } else {
                        stickerIds.add(stickerVm.id);
                    }
                }
            }
            //埋点：进入页面
            reporter.trackDurationView(jobId, mediaType, getIndexNumber(), stickerIds, textIds, true);
        } else {
            MediaLog.logDebug(TAG, "mMediaEditBottomBarEntity = null");
        }
    }

    @Override
    public void onPause() {
        MediaLog.logDebug(TAG, "onPause");
        stickerDurationView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        MediaLog.logDebug(TAG, "onResume");
        // If the video file was deleted while paused, the view is not resumed and the user is
        // asked to finish instead.
        if (videoPath != null) {
            File file = new File(videoPath);
            if (file.exists()) {
                stickerDurationView.onResume();
            } else {
                showConfirmFinishDialog();
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            MediaEventBus.getInstance().notifyFocusChanged(this, this);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * 上报调过时长的贴纸信息
     */
    public final void updateChangedStickers() {
        // Runs on a background task and compares string forms of durations. Ids missing from the
        // map count as new stickers and are always reported.
        if (durationMap != null && stickerDurationParamList != null) {
            runInBackground2(new Runnable() {
                @Override
                public void run() {
                    for (SSZMediaStickerDurationParam stickerDurationParam : stickerDurationParamList) {
                        String id = stickerDurationParam.getStickerVm().id;
                        String newDuration = String.valueOf(stickerDurationParam.getTrimVideoParams().getDuration());
                        if (durationMap.containsKey(id)) {
                            //duration不同，即贴纸或者文字的时长区间改变了
                            if (!durationMap.get(id).equals(newDuration)) {
                                reportStickerEdit(stickerDurationParam.getStickerVm(), stickerDurationParam.getTrimVideoParams());
                            }
                        } else { //新增的
                            reportStickerEdit(stickerDurationParam.getStickerVm(), stickerDurationParam.getTrimVideoParams());
                        }
                    }
                }
            });
        }
    }

    /**
     * Both ranges default to the full media length, and the video range comes from the trimmer
     * when one exists. Touching ends count as outside: with a video at 0..10000 and a sticker at
     * 10000..12000, the result is false.
     */
    public final boolean isStickerInVideo(SSZMediaStickerDurationParam stickerDurationParam, MediaEditBottomBarEntity bottomBarEntity) {
        long stickerStartTime = 0L;
        long stickerEndTime = bottomBarEntity.getDuration();
        long videoStartTime = 0L;
        long videoEndTime = bottomBarEntity.getDuration();
        if (stickerDurationParam != null && stickerDurationParam.getTrimVideoParams() != null) {
            TrimVideoParams sticker = stickerDurationParam.getTrimVideoParams();
            stickerStartTime = sticker.getChooseLeftTime();
            stickerEndTime = sticker.getChooseRightTime();
        }
        if (bottomBarEntity.getTrimmerEntity() != null && bottomBarEntity.getTrimmerEntity().getTrimVideoParams() != null) {
            videoStartTime = bottomBarEntity.getTrimmerEntity().getVideoStartTime();
            videoEndTime = bottomBarEntity.getTrimmerEntity().getTrimVideoParams().getChooseRightTime();
        }
        boolean isInVideo = true;
        boolean isOutVideo1 = videoStartTime >= stickerEndTime;
        boolean isOutVideo2 = videoEndTime <= stickerStartTime;
        if (isOutVideo1 || isOutVideo2) {
            isInVideo = false;
        }
        MediaLog.logDebug(TAG, "sticker in video = " + isInVideo);
        return isInVideo;
    }

    /**
     * Converts the zero-based media position to a one-based index, with 1 as the default when
     * there is no entity.
     */
    public final int getIndexNumber() {
        int indexNumber = 1;
        if (bottomBarEntity != null) {
            indexNumber = bottomBarEntity.getPosition() + 1;
        }
        MediaLog.logDebug(TAG, "indexNumber = " + indexNumber);
        return indexNumber;
    }

    /**
     * Returns the overlap length in ms, or 0 when the ranges are apart or only touch. A video at
     * 2000..12000 and a sticker at 8000..15000 give 12000 - 8000 = 4000. videoDuration is only
     * logged.
     */
    public long getStickerDurationInVideo(SSZMediaStickerDurationParam stickerDurationParam, MediaEditBottomBarEntity bottomBarEntity) {
        long stickerStartTime = 0L;
        long stickerEndTime = bottomBarEntity.getDuration();
        long videoStartTime = 0L;
        long videoEndTime = bottomBarEntity.getDuration();
        long duration = 0;
        long videoDuration = 0;
        if (stickerDurationParam != null && stickerDurationParam.getTrimVideoParams() != null) {
            TrimVideoParams sticker = stickerDurationParam.getTrimVideoParams();
            stickerStartTime = sticker.getChooseLeftTime();
            stickerEndTime = sticker.getChooseRightTime();
        }
        if (bottomBarEntity.getTrimmerEntity() != null && bottomBarEntity.getTrimmerEntity().getTrimVideoParams() != null) {
            videoStartTime = bottomBarEntity.getTrimmerEntity().getVideoStartTime();
            videoEndTime = bottomBarEntity.getTrimmerEntity().getTrimVideoParams().getChooseRightTime();
            videoDuration = videoEndTime - videoStartTime;
        }
        MediaLog.logDebug(TAG, "getStickerIsInVideo: videoStartTime = " + videoStartTime);
        MediaLog.logDebug(TAG, "getStickerIsInVideo: videoEndTime = " + videoEndTime);
        MediaLog.logDebug(TAG, "getStickerIsInVideo: stickerStartTime = " + stickerStartTime);
        MediaLog.logDebug(TAG, "getStickerIsInVideo: stickerEndTime = " + stickerEndTime);
        MediaLog.logDebug(TAG, "getStickerIsInVideo: duration = " + videoDuration);
        boolean isOutVideo1 = videoStartTime >= stickerEndTime;
        boolean isOutVideo2 = videoEndTime <= stickerStartTime;
        if (isOutVideo1 || isOutVideo2) {
            MediaLog.logDebug(TAG, "getStickerIsInVideo: sticker or text has abnormal time ");
        } else {
            long maxStart = Math.max(stickerStartTime, videoStartTime);
            long minEnd = Math.min(stickerEndTime, videoEndTime);
            duration = minEnd - maxStart;
        }
        MediaLog.logDebug(TAG, "duration = " + duration);
        return duration;
    }

    /**
     * The player tag is read from the launching Intent, and the effects are built from
     * bottomBarEntity, so this must follow initData.
     */
    public final void initEffect() {
        stickerDurationView.attachPlayer(this, PlayerTagUtils.getPlayerTagFromIntent(getIntent()));
        stickerDurationView.setEffect(MediaEditEffectBuilder.buildEffects(bottomBarEntity, false));
    }

    /**
     * Stickers with the text type code go to the text report, which casts them to TextEditInfo;
     * all others go to the single sticker report.
     */
    public final void reportStickerEdit(StickerVm stickerVm, TrimVideoParams mStickerDurationVideoParams) {
        if (stickerVm.type == StickerType.Text.code) {
            reportTextEdit(stickerVm, mStickerDurationVideoParams);
        } else {
            reportSingleStickerEdit(stickerVm, mStickerDurationVideoParams);
        }
    }

    /**
     * Sends the text sticker's style, content and chosen range, with the ms times narrowed to int,
     * to the project save event.
     */
    public final void reportTextEdit(StickerVm stickerVm, TrimVideoParams stickerDurationVideoParams) {
        TextEditInfo textEditInfo = (TextEditInfo) stickerVm;
        String textColor = ColorUtils.formatColor(textEditInfo.getFontColorId());

        FontPickerHelper fontPickerHelper = FontPickerHelper.INSTANCE;
        MediaLog.logDebug(TAG, "Report font style: " + fontPickerHelper.getFontName(textEditInfo.getFontId()));

        EventReporter.getInstance().reportProjectSave(
                MediaConfigUtil.getBusinessId4(jobId),
                "duration_edit_page",
                MediaPageHelper.getPrePageTag(jobId, preSubPageName),
                jobId,
                stickerVm.accumulate,
                textEditInfo.getTextSize(),
                textColor,
                textEditInfo.getText(),
                1,
                (int) stickerDurationVideoParams.getChooseLeftTime(),
                (int) stickerDurationVideoParams.getChooseRightTime(),
                "edit",
                fontPickerHelper.getFontName(textEditInfo.getFontId())
        );
    }

    /**
     * Wraps the runnable in SafeRunnable2 inside a Callable and hands it to bolts
     * Task.callInBackground. The returned Task is not kept, so callers never wait for it.
     */
    public final void runInBackground2(@NonNull final Runnable runnable) {
        Callable<Object> callable = new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                new SafeRunnable2(runnable).run();
                return null;
            }
        };

        bolts.Task.callInBackground(callable);
    }

    /**
     * Sends the sticker id and its chosen range, narrowed to int ms, as a merge event.
     */
    public final void reportSingleStickerEdit(StickerVm stickerVm, TrimVideoParams stickerDurationVideoParams) {
        EventReporter.getInstance().reportMerge(
                MediaConfigUtil.getBusinessId4(jobId),
                "duration_edit_page",
                MediaPageHelper.getPrePageTag(jobId, preSubPageName),
                jobId,
                1,
                stickerVm.id,
                (int) stickerDurationVideoParams.getChooseLeftTime(),
                (int) stickerDurationVideoParams.getChooseRightTime(),
                "edit"
        );
    }

    /**
     * Sends the five interaction flags as one JSON object with the page index.
     */
    public final void sendPlaybackStatus() {
        JsonObject playback = new JsonObject();
        playback.addProperty("stopped_video", stoppedVideo);
        playback.addProperty("played_video", playedVideo);
        playback.addProperty("adjusted_trimmer", adjustedTrimmer);
        playback.addProperty("moved_focus_frame", movedFocusFrame);
        playback.addProperty("moved_slider", movedSlider);
        reporter.trackEditDurationAction(jobId, playback, getIndexNumber());
    }

    /**
     * Confirming cancels and finishes, then sends the playback flags, the confirm click and the
     * edit reports. Cancelling only tracks the cancel, and the screen stays open.
     */
    public final void showDiscardDialog() {
        DialogHelper2 dialogHelper = new DialogHelper2();
        dialogHelper.showConfirm(hostActivity, new ConfirmDialog.Callback2() {
            @Override
            public void onPositive(Dialog dialog) {
                setResult(RESULT_CANCELED, null);
                finish();
                sendPlaybackStatus();
                if (bottomBarEntity != null) {
                    String pictureType = "video";
                    if (bottomBarEntity.getPictureType().startsWith("image")) {
                        pictureType = "photo";
                    }
                    reporter.trackDurationConfirmClick(jobId, pictureType, getIndexNumber());
                }
                reportStickerEdits();
            }

            @Override
            public void onNegative(Dialog dialog) {
                MediaLog.logDebug(TAG, "cancel to discard changes");
                if (bottomBarEntity != null) {
                    String pictureType = "video";
                    if (bottomBarEntity.getPictureType().startsWith("image")) {
                        pictureType = "photo";
                    }
                    reporter.trackDurationDiscardCancel(jobId, pictureType, getIndexNumber());
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Lays out the view once its params, sticker list and effects are set, so onCreate calls it
     * last.
     */
    public final void prepareStickerView() {
        stickerDurationView.updateUiFirstTime();
    }

}
