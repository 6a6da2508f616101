/*
 * Hosts the video trim screen. It reads trim parameters, a job id, a source code and an optional
 * bottom-bar entity from the launch extras, loads them into an SSZMediaTrimView, and turns the
 * user's confirm or close into either a new SSZTrimmerEntity or a discard. onCreate must call
 * initData before initAudioPlayer and updateTopBarReports, because those depend on the
 * mediaEditEntity, fromSource and top-bar visibility that initData sets. The trim view's action
 * callbacks set boolean flags that the exit reports send later, and resetReportFlags clears them
 * after a launched page returns. On confirm, the entity goes to TrimmerHandlerRegistry keyed by
 * fromSource or, for a stitch job, to the stitch camera through the job's StitchCameraData. finish
 * ends a locked stitch job unless a successful stitch-camera result has turned releaseJobOnFinish
 * off.
 */
package com.dalveren.sz.sysalia.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.dalveren.sz.sysalia.SSZMediaJob;
import com.dalveren.sz.sysalia.SSZMediaManager;
import com.dalveren.sz.sysalia.bgm.trim.TrimAudioParams;
import com.dalveren.sz.sysalia.config.SSZMediaGlobalConfig;
import com.dalveren.sz.sysalia.data.AdaptRegion;
import com.dalveren.sz.sysalia.data.MusicInfo;
import com.dalveren.sz.sysalia.data.SSZTrimmerEntity;
import com.dalveren.sz.sysalia.stitch.StitchCameraData;
import com.dalveren.sz.sysalia.trim.MediaTrimTopView;
import com.dalveren.sz.sysalia.trim.RangeSeekBarView;
import com.dalveren.sz.sysalia.trim.SSZMediaTrimView;
import com.dalveren.sz.sysalia.trim.data.TrimVideoParams;
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaEditBottomBarEntity;

import dialog.ConfirmDialog;
import dialog.DialogHelper2;
import display.MediaEventBus;
import events.CloseJobEvent;
import events.EffectSavedEvent;
import app.files.FileUtils;
import app.files.StringUtils;
import com.google.gson.JsonObject;
import app.log3.MediaLog;
import app.ids.AppMediaManager;
import sysalia.R;
import aac.MediaFileUtils;
import app.media.MediaUtils;
import app.ids3.MediaConfigUtil;
import app.ids3.MediaEditEffectBuilder;
import app.ids3.PlayerTagUtils;
import app.ids3.RegionAdapter;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import app.sysalia.edit.EditMusicTracker;
import notch.NotchCallback;
import notch.NotchProperty;
import org.greenrobot.eventbus.ThreadMode;
import app.media.tracking.EventReporter;
import app.media.tracking.MediaPageHelper;
import app.media.tracking.MediaTimeRecorder;
import app.media.tracking.MediaTracker;
import app.media.tracking.Tracker;
import app.trimmer.TrimmerHandlerRegistry;
import app.video3.TrimParamsUtils;
import app.ui2.ClickThrottle;
import app.ui2.ViewGestureUtils;

import java.io.File;

public class SSZMediaTrimmerActivity extends BaseActivity implements NotchCallback {
    /**
     * Starts empty and is replaced by the "jobid" extra in initData. It is the key for every
     * SSZMediaManager job lookup and every report, and getPageName returns it.
     */
    public String jobId = "";
    public static final String TAG = SSZMediaTrimmerActivity.class.getSimpleName();
    public SSZMediaTrimView mediaTrimView;
    /**
     * Measured from the trim video file in initData. getTrimDuration uses it as the last fallback,
     * and buildTrimAudioParams passes it as the white segment length in milliseconds, so it must
     * be set before the music params are built.
     */
    public long videoDuration = 0;

    /**
     * Read from the "trim" extra. A non-empty stitch id sends confirm to the stitch camera instead
     * of the handler registry. Without a bottom-bar entity, checkHasTrimmed compares the edited
     * times against these params.
     */
    public TrimVideoParams trimVideoParams;
    /**
     * Either obtained from musicInfo's own params through clone or built fresh by
     * buildTrimAudioParams. onTrimRangeChanged moves its selection start, and confirm attaches it
     * to the new trimmer entity except when fromSource is 2.
     */
    public TrimAudioParams trimAudioParams;

    /**
     * the trim page source, for the trimmer reporter
     */
    public int trackFromSource = 0;
    /**
     * trim page type, for the page exit report
     */
    public int trimPageType = 1;

    /**
     * where the video resource comes from
     */
    public int fromSource;

    /**
     * to reporter, used to distinguish the template source
     */
    public String templateId;

    /**
     * key: 'source'
      */
    public Object sourceParcelable;

    /**
     * Whether a result came back from a page launched by the trimmer
     */
    public boolean returnedFromMediaEdit;

    /**
     * key: 'key_reseek'
     * When set, discarding the changes returns result 101
     */
    public boolean reseekKey;

    /**
     * Set only when trim params exist and at least one media job is open. While it stays null,
     * onResume skips both the playback resume and the missing-file check.
     */
    public String videoPath = null;
    /**
     * Set when the "source" extra is a MediaEditBottomBarEntity. It supplies the clip position,
     * the music, the cover path and the previous trim, and confirm writes the new trimmer entity
     * back into it.
     */
    public MediaEditBottomBarEntity mediaEditEntity;

    /**
     * Taken from mediaEditEntity. When it is null, no audio trim params are built, and range
     * changes leave the audio untouched.
     */
    public MusicInfo musicInfo;

    /**
     * Assigned in onCreate before initData runs, because initData already sends view events
     * through it.
     */
    public Tracker reporter;

    // for start by stitch camera page.
    public boolean releaseJobOnFinish = true;
    /**
     * Registered near the end of onCreate and used only by launchStitchCamera. An OK result that
     * carries data sets releaseJobOnFinish to false, so finish keeps the stitch job alive.
     */
    public ActivityResultLauncher<Intent> activityResultLauncher;


    /**
     * records the user's actions on the trim view for the reports.
     */
    public final SSZMediaTrimView.MediaTrimViewAction mediaTrimViewAction = new SSZMediaTrimView.MediaTrimViewAction() {
        // Flags like this one only become true during a visit. resetReportFlags is the only place
        // they are cleared.
        @Override
        public void onDragPause() {
            stoppedVideo = true;
            MediaLog.logDebug(TAG, "click video stop");
        }

        @Override
        public void onDragResume() {
            playedVideo = true;
            MediaLog.logDebug(TAG, "click video play");
        }

        // Only currentPlayTime is used. The start and end arguments do not change the audio
        // selection.
        @Override
        public void onTrimRangeChanged(int currentPlayTime, int startTime, int endTime) {
            //when 'currentPlayTime' change, only change : 'SelectionStartByTrimmerOffsetTime'
            try {
                if (musicInfo != null && trimAudioParams != null) { //music change trim area
                    //Music start time also had an offset before video can be played.
                    long videTime = currentPlayTime - trimAudioParams.getMusicPlayTimeOffsetVideo();
                    videTime = (videTime <= 0) ? 0 : videTime;
                    trimAudioParams.setSelectionStartByTrimmerOffsetTime(videTime);
                }
            } catch (Exception e) {
                MediaLog.logDebug(TAG, "onVideoChange():" + e.getMessage());
                e.printStackTrace();
            }
        }

        @Override
        public void onScrollStateChanged(int newState) {
            MediaLog.logDebug(TAG,"scroll state change = " + newState);
            // The first scroll of the frame strip marks the focus frame as moved, and later
            // scrolls leave the flag set.
            if(!movedFocusFrame){
                movedFocusFrame = true;
            }
        }
        @Override
        public void onThumbChanged(RangeSeekBarView.Thumb thumb, boolean isLeft) {
            // Dragging either edge thumb counts as adjusting the trimmer. onConfirm relies on this
            // flag, because checkHasTrimmed compares trim times only when it is true.
            if(thumb.equals(RangeSeekBarView.Thumb.MIN) || thumb.equals(RangeSeekBarView.Thumb.MAX)){
                adjustedTrimmer = true;
                return;
            }
            // The LINE thumb is the playback slider. Moving it is reported separately as
            // moved_slider.
            if (thumb.equals(RangeSeekBarView.Thumb.LINE)) {
                movedSlider = true;
            }
        }

        @Override
        public void onStitchGuideShown() {
            // Uses the business id, the previous page tag and the job id, all derived from jobId
            // and preSubPageName.
            EventReporter.getInstance().reportSpeed(MediaPageHelper.parseIntSafe(MediaConfigUtil.getBusinessId4(jobId)),"trimmer_edit_page", MediaPageHelper.getPrePageTag(jobId, preSubPageName), jobId);
        }

        @Override
        public void onStitchGuideDismissed() {
            EventReporter.getInstance().reportRotate(MediaPageHelper.parseIntSafe(MediaConfigUtil.getBusinessId4(jobId)),"trimmer_edit_page",MediaPageHelper.getPrePageTag(jobId, preSubPageName), jobId);
        }
    };

    /**
     * Tries three sources in order: the view's chosen time, then right minus left from
     * trimVideoParams, then the whole video. For example, if the view reports 0, left is 1000 and
     * right is 6000, the result is 5000. If right is also 0, the result is videoDuration. Each
     * long is narrowed to an int.
     */
    public int getTrimDuration() {
        int chooseTime = (int) mediaTrimView.getChooseTime();
        if (chooseTime <= 0 && trimVideoParams.getChooseRightTime() > 0) {
            chooseTime = (int) (trimVideoParams.getChooseRightTime() - trimVideoParams.getChooseLeftTime());
        }
        if (chooseTime <= 0) {
            chooseTime = (int) videoDuration;
        }
        MediaLog.logDebug(TAG, "current video left time = " + trimVideoParams.getChooseLeftTime() + " | right time = " + trimVideoParams.getChooseRightTime() + " | duration = " + chooseTime);
        return chooseTime;
    }

    /**
     * get minDuration from global config.
     *
     * @return the minimum duration, or 0 when the job does not exist
     */
    public int getMinDuration2() {
        SSZMediaJob job = SSZMediaManager.getInstance().getJob(jobId);
        if (job == null) {
            return 0;
        }
        // Comes from the job's camera config. buildTrimAudioParams uses it as the minimum audio
        // trim length.
        int resultMinDuration = job.getGlobalConfig().getCameraConfig().getMinDuration();
        MediaLog.logDebug(TAG, "trim min duration = " + resultMinDuration);
        return resultMinDuration;
    }

    public final void launchStitchCamera(final SSZTrimmerEntity trimmerEntity) {
        MediaLog.logInfo(TAG, "stitch video click next");
        SSZMediaJob job = SSZMediaManager.getInstance().getJob(jobId);
        final SSZMediaGlobalConfig sticthGlobalConfig = job != null ? job.getGlobalConfig() : null;
        // The minDuration and maxDuration is passed to the StitchCameraData.
        if (job != null) {
            // An existing StitchCameraData is kept when it already describes the same trimmer.
            // Otherwise a new one is built with the stitch video path, an empty string, the camera
            // min and max durations, and speed 1.0.
            if (job.getStitchCameraData() == null || !job.getStitchCameraData().isSameTrimmer(trimmerEntity)) {
                StitchCameraData scd =
                        new StitchCameraData(sticthGlobalConfig.getJobId(), sticthGlobalConfig.getStitchConfig().getStitchVideoPath(), "",
                                sticthGlobalConfig.getCameraConfig().getMinDuration(),
                                sticthGlobalConfig.getCameraConfig().getMaxDuration());
                scd.setTrimmerEntity(trimmerEntity);
                scd.setSpeed(1.0f);
                job.setStitchCameraData(scd);
            }
        }
        // The stitch camera is launched even when the job is missing, with a null "global_config".
        // The launcher callback handles the result.
        Intent strintent = new Intent(this, SSZMediaActivity.class);
        Bundle strbundle = new Bundle();
        strbundle.putParcelable("global_config", sticthGlobalConfig);
        strintent.putExtras(strbundle);
        activityResultLauncher.launch(strintent);
    }

    @Override
    public boolean onExitRequested(boolean cache) {
        // Only stops the trim view's scrolling, then reports that the exit may go ahead by
        // returning true.
        mediaTrimView.stopScroll();
        MediaLog.logDebug(TAG, "release resource：audioPlayer & videoPlayer & MediaTrimView");
        return true;
    }



    /**
     * Sends one impression per top-bar button that is visible. The close button counts as "close"
     * when fromSource is 0 and as "back" otherwise. It runs after initData has set button
     * visibility, and again when a launched page returns without success.
     */
    public final void updateTopBarReports() {
        MediaTrimTopView topBar = mediaTrimView.getMediaTrimTopView();
        if(topBar != null){
            if(topBar.getIvClose().getVisibility() == View.VISIBLE) {
                if(fromSource == 0){
                    reporter.trackTrimCloseImpression(jobId, getCurrentPosition());
                } else {
                    reporter.trackTrimBackImpression(jobId, getCurrentPosition());
                }
            }
            if(topBar.getIvDone().getVisibility() == View.VISIBLE){
                reporter.trackTrimImpressionSave(jobId, getCurrentPosition());
            }
            if(topBar.getTvNext().getVisibility() == View.VISIBLE){
                reporter.trackTrimNextImpression(jobId, getCurrentPosition());
            }
        }
    }

    public final void initAudioPlayer() {
        // Applies the bottom-bar entity's edit effects to the trim view's player. It is called
        // after initData, so mediaEditEntity is already known.
        MediaEditEffectBuilder.applyToPlayer(mediaTrimView.getPlayer(), mediaEditEntity);
        MediaLog.logDebug(TAG, "initAudioPlayer");
    }

    /**
     * Returns false whenever hasTrimed is false. Otherwise it picks a baseline: the entity's
     * previous trim params, then the entity's full span (0 to its duration), then the launch
     * trimVideoParams. For example, with an old right time of 8000 and an edited right time of
     * 6000, the result is true. It is false when there is neither an entity nor trimVideoParams.
     */
    public final boolean checkHasTrimmed(boolean hasTrimed, TrimVideoParams editTrimVideoParams) {
        boolean result = false;
        if (hasTrimed) {
            if (mediaEditEntity != null) {
                if (mediaEditEntity.getTrimmerEntity() != null
                        && mediaEditEntity.getTrimmerEntity().getTrimVideoParams() != null) {
                    TrimVideoParams oldTrimVideoParams = mediaEditEntity.getTrimmerEntity().getTrimVideoParams();

                    result = editTrimVideoParams.getChooseLeftTime() != oldTrimVideoParams.getChooseLeftTime()
                            || editTrimVideoParams.getChooseRightTime() != oldTrimVideoParams.getChooseRightTime();

                } else {
                    // With no earlier trim, any left time other than 0 or any right time other
                    // than the full duration counts as a trim.
                    boolean leftTimeChange = (editTrimVideoParams.getChooseLeftTime() != 0);
                    boolean rightTimeChange = (editTrimVideoParams.getChooseRightTime() != mediaEditEntity.getDuration());
                    result = leftTimeChange || rightTimeChange;
                }
            } else if (trimVideoParams != null) {
                boolean leftTimeChange = editTrimVideoParams.getChooseLeftTime() != trimVideoParams.getChooseLeftTime();
                boolean rightTimeChange = editTrimVideoParams.getChooseRightTime() != trimVideoParams.getChooseRightTime();
                result = leftTimeChange || rightTimeChange;
            }
        }
        MediaLog.logDebug(TAG, "checkHasTrim = " + result);
        return result;
    }

    /**
     * report state: actions taken on the trimmer
     * stopped / played / adjusted_trimmer / moved_slider / moved_focus_frame
     */
    public boolean stoppedVideo;
    public boolean playedVideo;
    public boolean movedSlider;
    /**
     * Set by the MIN and MAX thumbs. Besides being reported, it is the gate that lets onConfirm
     * check for changed trim times.
     */
    public boolean adjustedTrimmer;
    public boolean movedFocusFrame;

    public final void reportPageExit() {
        // Called on back interception and on close, before any discard dialog decides whether the
        // page really closes.
        String fromPage = MediaPageHelper.getPrePageTag(jobId, preSubPageName);
        EventReporter.getInstance().reportSticker(MediaPageHelper.parseIntSafe(MediaConfigUtil.getBusinessId4(jobId)),"trimmer_edit_page",fromPage, jobId);
    }

    /**
     * report actions taken on trimmer, only when fromSource == 2
     */
    public final void reportMoveStatus() {
        if(fromSource != 2){
            return ;
        }
        // The position sent is getCurrentPosition() - 1, which is the entity's own position, or 0
        // when there is no entity.
        JsonObject status = new JsonObject();
        status.addProperty("stopped_video", stoppedVideo);
        status.addProperty("played_video", playedVideo);
        status.addProperty("moved_slider", movedSlider);
        status.addProperty("moved_focus_frame", movedFocusFrame);
        reporter.trackTemplateTrimActionEdit(
                jobId, status, templateId, getCurrentPosition() - 1);
    }

    public final void reportTrimmerDuration(SSZTrimmerEntity trimmerEntity) {
        // Only confirm calls this, for fromSource 1. The reported length is end minus start cast
        // to an int, so 2000 to 9500 gives 7500.
        if(trimmerEntity == null){
            return ;
        }
        EventReporter.getInstance().reportFlash(MediaConfigUtil.getBusinessIdAsInt(jobId),"trimmer_edit_page"
                ,MediaPageHelper.getPrePageTag(jobId, preSubPageName), jobId
                ,(int)(trimmerEntity.getVideoEndTime() - trimmerEntity.getVideoStartTime()),-1);
    }
    public final void reportTrimExit() {
        JsonObject status = new JsonObject();
        status.addProperty("stopped_video", stoppedVideo);
        status.addProperty("played_video", playedVideo);
        status.addProperty("adjusted_trimmer", adjustedTrimmer);
        status.addProperty("moved_focus_frame", movedFocusFrame);
        status.addProperty("moved_slider", movedSlider);

        // Label precedence: fromSource 1 gives "media_library" and every other source gives
        // "media_edit". After any activity result, returnedFromMediaEdit overrides both with
        // "media_edit_back".
        String fromPage;
        if(fromSource == 1){
            fromPage = "media_library";
        } else {
            fromPage = "media_edit";
        }
        if(returnedFromMediaEdit){
            fromPage = "media_edit_back";
        }
        reporter.trackTrimEditMediaAction(jobId, trimPageType, status,fromPage, getCurrentPosition());
    }


    // back button is pressed
    @Override
    public boolean shouldInterceptBack() {
        // Re-enables the global click throttle so the next page gets clicks again. The superclass
        // decides whether back is consumed.
        MediaLog.logInfo(TAG, " onBackKeyPressed  trim page");
        reportPageExit();
        ClickThrottle.setEnabled(true);
        return super.shouldInterceptBack();
    }

    public final void resetReportFlags(){
        // Called when request 105 returns, so later exit reports count only actions taken after
        // coming back.
        MediaLog.logDebug(TAG,"reset report state");
        playedVideo =false;
        stoppedVideo = false;
        movedSlider = false;
        adjustedTrimmer = false;
        movedFocusFrame = false;
    }

    public void showDiscardDialog() {
        new DialogHelper2().showConfirm(this,new ConfirmDialog.Callback2() {
            @Override
            public void onPositive(Dialog dialog) {
                MediaLog.logDebug(TAG, "Close page:Confirm to discard changes");
                // With reseekKey set, a discard ends with result 101 instead of the default
                // result.
                if (reseekKey) {
                    setResult(101);
                }

                // The previous-page tag is taken before finish(). finish() only schedules the
                // close, so all the reports below still run.
                String fromPage = MediaPageHelper.getPrePageTag(jobId, preSubPageName);
                finish();

                // fromSource 2 sends the template save click and the move status. Every other
                // source sends the generic trim exit.
                if( fromSource == 2) {
                    reporter.trackTemplateTrimSaveClick(jobId, templateId, getCurrentPosition() - 1);
                    reportMoveStatus();
                } else {
                    reportTrimExit();
                }
                EventReporter.getInstance().reportMode(MediaConfigUtil.getBusinessId4(jobId), "trimmer_edit_page", fromPage, jobId,getTrimDuration()
                        ,fromSource == 2 ? getCurrentPosition() - 1: getCurrentPosition()
                        ,fromSource
                );
                // The music-change report is skipped for fromSource 4 and whenever there is no
                // bottom-bar entity.
                if (fromSource != 4 && mediaEditEntity != null) {
                    EditMusicTracker.reportMusicChangeWithParams(reporter, jobId, mediaEditEntity, "video_trim_cancel", mediaEditEntity.getPosition() + 1, trimAudioParams, mediaTrimView.getTrimVideoEditParam(), mediaEditEntity.getMusicTrimmed());
                }
            }

            @Override
            public void onNegative(Dialog dialog) {
                MediaLog.logDebug(TAG, "Close page:Cancel to discard changes");
                // Cancelling only reports the click, and the page stays open. Template positions
                // are sent zero-based through the minus 1.
                if(fromSource == 2){
                    reporter.trackTemplateTrimCancelClick(jobId, getTrimDuration(),getCurrentPosition()-1 );
                } else {
                    reporter.trackTrimCancelClick(jobId, getTrimDuration(), getCurrentPosition());
                }
            }
        });

    }

    public void showVideoMissingDialog() {
        // Both buttons lead to onPositive, so any choice ends the page with result code 100.
        new DialogHelper2().showNotice(hostActivity, new ConfirmDialog.Callback2() {
            @Override
            public void onPositive(Dialog dialog) {
                MediaLog.logDebug(TAG, "showVideoCannotFoundDialog : videoFile(s) not exist");
                setResult(100);
                finish();
            }
            @Override
            public void onNegative(Dialog dialog) {
                onPositive(dialog);
            }
        });

    }

    @Override
    public void finish() {
        MediaLog.logInfo(TAG, " finish trim page");
        SSZMediaJob job = SSZMediaManager.getInstance().getJob(jobId);
        final SSZMediaGlobalConfig sticthGlobalConfig = job != null ? job.getGlobalConfig() : null;
        // isFinishing() keeps this from running twice on repeated finish calls. It ends the job
        // locked in initData only for a stitch trim whose config still exists, and only while
        // releaseJobOnFinish holds.
        if (!isFinishing() && trimVideoParams != null && trimVideoParams.getStitchId() != null && sticthGlobalConfig != null && releaseJobOnFinish) {
            AppMediaManager.getManager().finishJob(sticthGlobalConfig.getJobId());
        }
        super.finish();
    }


    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void OnMediaActivityFinishMsg(CloseJobEvent event) {
        if (event != null && !TextUtils.isEmpty(event.jobId) && event.jobId.equals(jobId)) {
            MediaLog.logDebug(TAG, "MediaActivity finish lead to trimActivity finish");
            finish();
        }
    }

    @Override
    public String getPageName() {
        return jobId;
    }

    @Override
    public String getPageExtra() {
        return "trimmer_edit_page";
    }

    @Override
    public void onNotchInfo(NotchProperty notchProperty) {
        // Shifts the trim view down by the top margin of the region computed for the notch with
        // the bar hidden.
        AdaptRegion region = RegionAdapter.computeRegionHidingBar(this, notchProperty);
        mediaTrimView.setTopMargin(region.getMarginTop());
    }

    @Override
    public boolean isResumeRefreshNeeded() {
        // Resuming does not ask the base activity for a refresh. Playback resume is handled in
        // onResume instead.
        return false;
    }

    public final void initData() {
        // The listener is installed before the extras are read. Its callbacks read fromSource,
        // jobId and mediaEditEntity only when they fire, after initData has filled them.
        mediaTrimView.setOnMediaTrimViewListener(new SSZMediaTrimView.MediaTrimViewListener() {
            @Override
            public void onClose() {
                MediaLog.logDebug(TAG, "closePage fromSource = " +fromSource);
                reportPageExit();

                // fromSource 0, 2 and 4 ask for confirmation through the discard dialog. Any other
                // source closes at once, after reporting the duration and position.
                if (fromSource == 0) {

                    reporter.trackTrimBackClick(jobId, getCurrentPosition());
                    showDiscardDialog();
                    reporter.trackTrimGiveUpImpression(jobId, getTrimDuration(), getCurrentPosition());
                } else if (fromSource == 2) {
                    // Template back reports need the bottom-bar entity's position, so they are
                    // skipped when the source is missing or another type. The dialog is still
                    // shown.
                    if(sourceParcelable != null && sourceParcelable instanceof MediaEditBottomBarEntity){
                        reporter.trackTemplateTrimBackClick(jobId,templateId,((MediaEditBottomBarEntity) sourceParcelable).getPosition());
                        reporter.trackTemplateTrimGiveUpImpression(jobId
                                ,getTrimDuration()
                                , ((MediaEditBottomBarEntity) sourceParcelable).getPosition());
                    }
                    showDiscardDialog();
                } else if(fromSource == 4){
                    showDiscardDialog();
                } else {
                    EventReporter.getInstance().reportMode(MediaConfigUtil.getBusinessId4(jobId), "trimmer_edit_page", MediaPageHelper.getPrePageTag(jobId, preSubPageName), jobId,getTrimDuration()
                            ,fromSource == 2 ? getCurrentPosition() - 1: getCurrentPosition()
                            ,fromSource
                    );
                    finish();
                    reportTrimExit();
                    reportMoveStatus();
                    reporter.trackTrimCloseClick(jobId, getCurrentPosition());
                }
            }

            //click done or next button
            @Override
            public void onConfirm() {
                // Disables the top-bar buttons so a second tap cannot confirm twice. onResume
                // enables them again when the page returns to the front.
                mediaTrimView.getMediaTrimTopView().disableButtonClick();

                // Carries an earlier trim forward, so a clip that was trimmed once stays marked as
                // trimmed even when this visit changes nothing.
                boolean prevHasTrimed = mediaEditEntity != null && mediaEditEntity.getTrimmerEntity() != null
                        && mediaEditEntity.getTrimmerEntity().isHasTrimmered();
                MediaLog.logDebug(TAG, " onSaveClick: prevHasTrimed = "+prevHasTrimed);
                String fromPage = MediaPageHelper.getPrePageTag(jobId, preSubPageName);
                TrimVideoParams editTrimVideoParams = mediaTrimView.getTrimVideoEditParam();
                // Because adjustedTrimmer is passed as the gate, edited times count as a trim only
                // if an edge thumb was dragged.
                boolean hasTrimed = checkHasTrimmed(adjustedTrimmer, editTrimVideoParams);

                final SSZTrimmerEntity trimmerEntity = new SSZTrimmerEntity();
                trimmerEntity.setHasTrimmered(hasTrimed || prevHasTrimed);
                trimmerEntity.setLibraryTrimmered(true);
                trimmerEntity.setTrimVideoParams(editTrimVideoParams);

                trimmerEntity.setFromSource(fromSource);
                // The cover defaults to the entity's cover, or "" without an entity. A non-empty
                // snapshot from the trim view replaces it.
                trimmerEntity.setSnapshotPath(mediaEditEntity != null ? mediaEditEntity.getCoverPath() : "");

                String coverPath = mediaTrimView.getSnapshotPath();
                if (!StringUtils.isEmpty(coverPath)) { // alrealdy have cover, replace it
                    trimmerEntity.setSnapshotPath(coverPath);
                }

                if (editTrimVideoParams != null) {
                    MediaLog.logDebug(TAG, "SSZMediaTrimmerActivity onSaveClick editParam " + editTrimVideoParams);
                }

                // fromSource 2 goes straight to the registry. It attaches no audio params, never
                // takes the stitch path and skips the generic exit reports.
                if (fromSource == 2) {
                    TrimmerHandlerRegistry.getInstance().dispatch(fromSource, SSZMediaTrimmerActivity.this, trimmerEntity, sourceParcelable);
                    if (sourceParcelable instanceof MediaEditBottomBarEntity) {
                        reporter.trackTemplateTrimSaveClick(jobId, templateId, ((MediaEditBottomBarEntity) sourceParcelable).getPosition());
                    }

                } else {
                    if (trimAudioParams != null) {
                        if (adjustedTrimmer) {
                            // When an edge was dragged, the audio selection start is marked for
                            // reset if the trim times really changed.
                            trimAudioParams.setNeedRestSelectionStartTime(checkHasTrimmed(adjustedTrimmer, editTrimVideoParams));
                        }
                        trimmerEntity.setTrimAudioParams(trimAudioParams);
                    }

                    // A non-empty stitch id hands the entity to the stitch camera instead of a
                    // registered handler.
                    if (!StringUtils.isEmpty(trimVideoParams.getStitchId())) {
                        launchStitchCamera(trimmerEntity);
                    } else {
                        TrimmerHandlerRegistry.getInstance().dispatch(fromSource, SSZMediaTrimmerActivity.this, trimmerEntity, sourceParcelable);
                    }

                    reportTrimExit();
                    reportMoveStatus();
                    if(fromSource == 0){
                        reporter.trackTrimNextClick(jobId, getCurrentPosition());
                    } else {
                        reporter.trackTrimSaveClick(jobId, getCurrentPosition());
                    }
                    if(fromSource == 1){
                        reportTrimmerDuration(trimmerEntity);
                    }
                }

                if (mediaEditEntity != null) {
                    // Writes the new entity into the bottom-bar entity, so the reports below read
                    // the new start and end times.
                    mediaEditEntity.setTrimmerEntity(trimmerEntity);
                    EditMusicTracker.reportMusicChange(reporter, jobId, mediaEditEntity, "video_trim_confirm", mediaEditEntity.getPosition() + 1);
                    EventReporter.getInstance().reportWatermark(MediaConfigUtil.getBusinessId4(jobId), "trimmer_edit_page",fromPage, jobId
                            ,String.valueOf(mediaEditEntity.getTrimmerEntity().getVideoStartTime())
                            ,String.valueOf(mediaEditEntity.getTrimmerEntity().getVideoEndTime())
                            , 0);

                    // The bitrate-named report is sent only for a real trim. It uses the entity's
                    // start and end cast to int.
                    if(hasTrimed){
                        EventReporter.getInstance().reportBitrate(MediaPageHelper.parseIntSafe(MediaConfigUtil.getBusinessId4(jobId)),"trimmer_edit_page", fromPage,jobId
                                ,(int)mediaEditEntity.getTrimmerEntity().getVideoStartTime()
                                ,(int)mediaEditEntity.getTrimmerEntity().getVideoEndTime()
                                , "edit", 0);
                    }


                } else if(hasTrimed && editTrimVideoParams != null){
                    // Without a bottom-bar entity, the edited left and right times are reported.
                    // fromSource 1 is labelled "video_library_page".
                    String pageName = fromSource == 1?"video_library_page" : fromPage;
                    EventReporter.getInstance().reportBitrate(MediaPageHelper.parseIntSafe(MediaConfigUtil.getBusinessId4(jobId)),"trimmer_edit_page", pageName,jobId
                            , (int)editTrimVideoParams.getChooseLeftTime()
                            ,(int)editTrimVideoParams.getChooseRightTime()
                            , "edit", 0);

                }
                // Posted on every confirm path, after the entity has been dispatched or handed to
                // the stitch camera.
                EventBus.getDefault().post(new EffectSavedEvent());

                MediaLog.logDebug(TAG, "onSaveClick " + trimmerEntity);
            }
        });

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The duration is measured before the source entity is parsed, because
            // buildTrimAudioParams below needs videoDuration.
            trimVideoParams = (TrimVideoParams)extras.getSerializable("trim");
            MediaLog.logDebug(TAG, " trim video params is null ? = "+ (trimVideoParams == null));
            if (trimVideoParams != null) {
                videoDuration = MediaUtils.getDuration(trimVideoParams.getVideoPath());
            }
            // Defaults to 0 when the extra is absent.
            fromSource = extras.getInt("from_source", 0);
            trackFromSource = extras.getInt("track_from_source");
            templateId = extras.getString("template_id");
            reseekKey = extras.getBoolean("key_reseek");

            MediaLog.logDebug(TAG, "resource from " + fromSource);
            // For fromSource 0 and 2, the top bar shows Done instead of Next and shows the params'
            // title when there is one.
            if(fromSource == 0 || fromSource == 2){
                    MediaTrimTopView topBar = mediaTrimView.getMediaTrimTopView();
                    if(topBar != null){
                        topBar.getIvDone().setVisibility(View.VISIBLE);
                        if(!TextUtils.isEmpty(trimVideoParams.getTitle())){
                            topBar.getTvTitle().setText(trimVideoParams.getTitle());
                            topBar.getTvTitle().setVisibility(View.VISIBLE);
                        }
                        topBar.getTvNext().setVisibility(View.GONE);
                    }
            }

            // Read after the top-bar setup but before any job-keyed report below.
            jobId = extras.getString("jobid");

            if (extras.containsKey("source")) {
                sourceParcelable = extras.getParcelable("source");
                if (sourceParcelable instanceof MediaEditBottomBarEntity) {
                    mediaEditEntity = (MediaEditBottomBarEntity) sourceParcelable;
                    this.musicInfo = mediaEditEntity.getMusicInfo();
                    if (musicInfo != null) {
                        // Refreshes the music duration from the file only when the file exists.
                        if (musicInfo.isMusicFileExists()) {
                            musicInfo.durationMs = (int) MediaFileUtils.getDurationMillis(musicInfo.musicPath);
                        }
                        // Parameter information for music clipping
                        TrimAudioParams musicParams = musicInfo.trimAudioParams;
                        if (musicParams != null) {
                            try {
                                trimAudioParams = (TrimAudioParams) musicParams.clone();
                                // An offset of -1 marks it as unset, and it is replaced by the
                                // video's left trim time. For example, a left time of 2000 makes
                                // play time 2000 map to selection start 0 in onTrimRangeChanged.
                                if(trimAudioParams.getMusicPlayTimeOffsetVideo() == -1){
                                    trimAudioParams.setMusicPlayTimeOffsetVideo(trimVideoParams == null? 0: trimVideoParams.getChooseLeftTime());
                                }
                            } catch (CloneNotSupportedException e) {
                                MediaLog.logDebug(TAG, "initData(): clone music trimAudioParams  CloneNotSupportedException " + e.getMessage());
                                e.printStackTrace();
                            }
                        } else {
                            // musicInfo is non-null here, so buildTrimAudioParams returns params
                            // rather than null. Their -1 offset is then replaced whenever trim
                            // params exist.
                            trimAudioParams = buildTrimAudioParams();
                            if(trimVideoParams != null){
                                trimAudioParams.setMusicPlayTimeOffsetVideo(trimVideoParams.getChooseLeftTime());
                            }
                        }
                    }
                    if (2 == fromSource) {
                        reporter.trackTemplateTrimView(jobId, templateId, ((MediaEditBottomBarEntity) sourceParcelable).getPosition(),true);
                    }
                    // The view receives the entity only when the source really is a
                    // MediaEditBottomBarEntity.
                    mediaTrimView.setEntity(mediaEditEntity);
                }
            }

            // The trim view is loaded only when params exist and at least one media job is open.
            // Otherwise videoPath stays null.
            if (trimVideoParams != null && SSZMediaManager.getInstance().getMediaJobCount() > 0) {
                videoPath = trimVideoParams.getVideoPath();

                // The params are initialized before the view loads them and before the range is
                // read below.
                TrimParamsUtils.initTrimParams(trimVideoParams);

                // Repeat mode is turned on exactly when a template id was passed.
                mediaTrimView.setRepeatMode(!TextUtils.isEmpty(templateId));

                mediaTrimView.loadTrimParams(trimVideoParams, MediaEditEffectBuilder.getCameraAudioLoudness(mediaEditEntity));

                String fromPage = fromSource == 1 ? "media_library" : "media_edit";

                // This is the length of the allowed range, not its right edge. A left of 0 and a
                // right of 15000 give 15000.
                int rightRange = (int)(trimVideoParams.getRightRange() - trimVideoParams.getLeftRange());
                reporter.trackTrimViewEvent(jobId,rightRange, fromPage, true, getCurrentPosition());
            }
            // stitch job: lock it and record the stitch stage duration
            if(trimVideoParams != null && !StringUtils.isEmpty(trimVideoParams.getStitchId())){
                // The job locked here is ended in finish unless a successful stitch-camera result
                // turns releaseJobOnFinish off.
                AppMediaManager.getManager().lockJob(jobId);
                MediaTimeRecorder.getInstance().startRecordFullUseDuration(jobId, "stitch");
            }
        } else {
            MediaLog.logDebug(TAG, "bundle = null; trimActivity finish");
            // Without any extras there is nothing to trim, so the page closes.
            finish();
        }
    }





    /**
     * Returns null when there is no music. The hash key is the file name for local music and the
     * music id otherwise. The selection and progress start at 0, and the offset is -1 for the
     * caller to fill in.
     */
    public final TrimAudioParams buildTrimAudioParams() {
        TrimAudioParams trimAudioParams = null;
        if (musicInfo != null) {
            String musicKey = musicInfo.isLocalMusic ? FileUtils.getFileName(musicInfo.musicPath) : musicInfo.musicId;
            long musicDuration = MediaFileUtils.getDurationMillis(musicInfo.musicPath);
            trimAudioParams = new TrimAudioParams.Builder()
                    .filePath(musicInfo.musicPath)
                    .musicId(musicInfo.musicId)
                    .hashKey(musicKey)
                    .invokePlayFile(true)
                    .minTrimLengthInMilliseconds(getMinDuration2())
                    .whiteSegmentLengthInMilliseconds(videoDuration)
                    .audioDuration(musicDuration)
                    .selectionStart(0)
                    .audioProgress(0)
                    .whiteSegmentIsDetermined(true)
                    .musicPlayTimeOffsetVideo(-1)
                    .trimDuration(MediaFileUtils.getDurationMillis(musicInfo.musicPath))
                    .build();
            MediaLog.logDebug(TAG, "trimAudioParams:" + trimAudioParams.toString());
        }
        return trimAudioParams;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data){
        // Set for every result, so later exit reports are labelled "media_edit_back".
        returnedFromMediaEdit = true;

        // An OK result for request 105 is forwarded to this page's caller, and the page closes.
        // Any other result re-sends the view event with "media_edit_back" and the top-bar
        // impressions.
        if (requestCode == 105) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK, data);
                finish();
            } else {
                int rightRange = (int)(trimVideoParams.getRightRange() - trimVideoParams.getLeftRange());
                reporter.trackTrimViewEvent(jobId,rightRange,"media_edit_back", false, getCurrentPosition());
                updateTopBarReports();
            }
            // reset report states
            resetReportFlags();
        }

        MediaLog.logDebug(TAG, "onActivityResult requestCode = " + requestCode + " resultCode = " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Order matters below: the view, player and reporter are set up before initData, and the
        // player effects and top-bar impressions come after it.
        super.onCreate(savedInstanceState);
        MediaLog.logDebug(TAG, " onCreate");
        TrimmerHandlerRegistry.getInstance().cancelAll(fromSource, SSZMediaTrimmerActivity.this);
        setContentView(R.layout.ssz_fragment_trim);
        // Colours the navigation bar with the trim screen's colour.
        getWindow().setNavigationBarColor(getResources().getColor(R.color.trim_navigation_bar));

        mediaTrimView = findViewById(R.id.mediaTrimView);
        // The action callback is attached before anything can play or drag, so no user action goes
        // unflagged.
        mediaTrimView.setMediaTrimViewAction(mediaTrimViewAction);
        Bundle bundle = getIntent() != null ? getIntent().getExtras() : null;
        if (bundle != null) {
            bundle.getString("jobid", "");
        }
        // The player is created before initData calls loadTrimParams on the view.
        mediaTrimView.initPlayer(this, PlayerTagUtils.getPlayerTagFromIntent(this.getIntent()));
        ViewGestureUtils.postGestureExclusion(mediaTrimView.getThumbView(), false);
        reporter = MediaTracker.getTrackingClient();
        // Registers this page with MediaEventBus. onWindowFocusChanged refreshes that registration
        // each time focus returns.
        MediaEventBus.getInstance().register(this, this);
        initData();

            initAudioPlayer();

        updateTopBarReports();


        // fromSource 0 and 2 run fullscreen, matching their Done-only top bar.
        if (fromSource == 0 || fromSource == 2) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // finish() does not end onCreate, so the steps below still run while the page is closing.
        if (SSZMediaManager.getInstance().getMediaJobCount() <= 0) {
            MediaLog.logDebug(TAG, "MediaJobCount <= 0 finish");
            finish();
        }

        EventReporter.getInstance().reportShareTarget(MediaConfigUtil.getBusinessIdAsInt(jobId), "trimmer_edit_page",MediaPageHelper.getPrePageTag(jobId, preSubPageName)
                , jobId, trackFromSource,trimVideoParams.getStitchId());

        // Makes sure the entity has a trimmer entity that carries the current audio params,
        // creating an empty one when needed.
        if (mediaEditEntity != null) {
            SSZTrimmerEntity tmpTrimmerEntity = mediaEditEntity.getTrimmerEntity();
            if (tmpTrimmerEntity == null) {
                tmpTrimmerEntity = new SSZTrimmerEntity();
            }
            tmpTrimmerEntity.setTrimAudioParams(trimAudioParams);
            mediaEditEntity.setTrimmerEntity(tmpTrimmerEntity);
        }

        // The launcher is registered in onCreate because AndroidX requires registration before the
        // activity starts.
        activityResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // Only an OK result that carries data keeps the stitch job alive and
                        // closes the page.
                        if (result.getData() != null && result.getResultCode() == Activity.RESULT_OK) {
                            releaseJobOnFinish = false;
                            finish();
                        }
                    }
                }
        );
    }


    @Override
    public void onDestroy() {
        MediaLog.logDebug(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // For fromSource 0, 2 and 4, back is consumed and the discard dialog opens. fromSource
            // 4 gets the non-template give-up impression.
            if (fromSource == 0 || fromSource == 2 || fromSource == 4) {
                reporter.trackTrimBackClick(jobId, getCurrentPosition());
                showDiscardDialog();
                if(fromSource == 2){
                    reporter.trackTemplateTrimGiveUpImpression(jobId, getTrimDuration(), getCurrentPosition() - 1);
                } else {
                    reporter.trackTrimGiveUpImpression(jobId, getTrimDuration(), getCurrentPosition());
                }
                return true;
            } else {
                // Other sources report the exit and let the superclass handle the key.
                reportTrimExit();
                reportMoveStatus();
                reporter.trackTrimCloseClick(jobId, getCurrentPosition());
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onPause() {
        MediaLog.logDebug(TAG, "onPause");
        // Pauses playback while the page is hidden and re-enables the global click throttle.
        mediaTrimView.pausePlayback();
        ClickThrottle.setEnabled(true);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        MediaLog.logDebug(TAG, "onResume");
        // Re-enables the buttons that onConfirm disabled, so returning from a launched page allows
        // another confirm.
        mediaTrimView.getMediaTrimTopView().enableButtonClick();

        if (videoPath != null) {
            File videoFile = new File(videoPath);
            // A video file deleted while the page was in the background leads to the missing-video
            // dialog instead of playback.
            if (videoFile.exists()) {
                mediaTrimView.resumePlayback();
            } else {
                showVideoMissingDialog();
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        MediaLog.logDebug(TAG, "onWindowFocusChanged hasFocus = " + hasFocus);
        if (hasFocus) {
            // Refreshes this page with MediaEventBus only on gaining focus.
            MediaEventBus.getInstance().refresh(this, this);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    public final int getCurrentPosition(){
        // Positions are reported one-based. Entity position 2 gives 3, and no entity gives 1.
        return mediaEditEntity != null ? mediaEditEntity.getPosition() + 1 : 1;
    }
}
