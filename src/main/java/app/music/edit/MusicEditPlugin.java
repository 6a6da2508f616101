package app.music.edit;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dalveren.sz.sysalia.SSZMediaJob;
import com.dalveren.sz.sysalia.SSZMediaManager;
import com.dalveren.sz.sysalia.bgm.panel.MusicPanelView;
import com.dalveren.sz.sysalia.bgm.trim.BGMVoiceCutView;
import com.dalveren.sz.sysalia.bgm.trim.TrimAudioParams;
import com.dalveren.sz.sysalia.data.MusicInfo;
import com.dalveren.sz.sysalia.data.SSZTrimmerEntity;
import com.dalveren.sz.sysalia.music.SSZMusicChooseActivity;
import com.dalveren.sz.sysalia.trim.data.TrimVideoParams;
import com.dalveren.sz.sysalia.ui.view.EditMediaParams;
import com.dalveren.sz.sysalia.ui.view.edit.EditLayer;

import org.greenrobot.eventbus.EventBus;

import app.ids.StringRes2;
import app.ids.ViewIds;

import app.files.DisplayUtils;
import app.files.FileUtils;

import app.log3.MediaLog;

import app.sysalia.edit.BooleanBox;
import app.sysalia.edit.EditController;
import app.sysalia.edit.EditMusicTracker;
import app.sysalia.edit.IntBox;
import app.sysalia.edit.PickEditView;

import app.media.tracking.EventReporter;
import app.media.tracking.MediaPageHelper;

import app.ui2.ToastUtils;

import aac.MediaFileUtils;

import app.media.audio.AudioTrackMapper;

import java.io.File;
import java.lang.ref.WeakReference;

public class MusicEditPlugin extends EditController {

    public final String logTag = "SSZEditMusicView";

    public int panelHeight;

    public MusicPanelView musicPanel;

    public BGMVoiceCutView trimView;

    public String initMusicId;

    public boolean firstShow = true;

    public String originalProgress;

    public String musicProgress;

    public ObjectAnimator showTrimAnimator;

    public ObjectAnimator hideTrimAnimator;

    public MusicEditPlugin(Context context, EditLayer editLayer) {
        super(context, editLayer);
    }

    /**
     * Hiding the panel posts true and showing it posts false.
     */
    public final void postPanelVisibility(boolean isVisible) {
        BooleanBox data = new BooleanBox(isVisible);
        EventBus.getDefault().post(data);
    }

    /**
     * Prefers the trimmed video's duration. Otherwise falls back to the edit layer's duration. The
     * entity must be set.
     */
    public final long getEditDuration() {
        long duration = 0L;
        if (getEntity().getTrimmerEntity() != null && getEntity().getTrimmerEntity().getTrimVideoParams() != null) {
            duration = getEntity().getTrimmerEntity().getTrimVideoParams().getDuration();
        } else {
            duration = getEditLayer().getDuration();
        }
        return duration;
    }

    @Override public void init() {
        super.init();
        musicPanel = getEditLayer().findViewById(ViewIds.music_panel_view);
        trimView = getEditLayer().findViewById(ViewIds.bgm_voice_cut_view);
        musicPanel.setMusicPanelCallback(new PanelCallbackImpl(MusicEditPlugin.this));
        trimView.setTrimAction(new TrimCallbackImpl(MusicEditPlugin.this));
        trimView.setAudioPlayController(new BGMVoiceCutView.AudioPlayController() {
            @Override public void play() {
                PickEditView pickEditView = getPickEditView();
                if (pickEditView != null) {
                    pickEditView.resumePlayback();
                }
            }

            @Override public void pause() {
                PickEditView pickEditView = getPickEditView();
                if (pickEditView != null) {
                    pickEditView.pausePlayback();
                }
            }

            @Override
            public void seekTo(long seekTimeInMilliseconds, boolean soughtByUser) {
                MediaLog.logDebug(logTag, "seekTo onAudioSought: seekTimeInMilliseconds "
                        + seekTimeInMilliseconds
                        + " soughtByUser "
                        + soughtByUser);
                PickEditView pickEditView = getPickEditView();
                if (pickEditView != null) {
                    // The audio overlay is rebuilt at the seek point. A user seek also releases
                    // the player.
                    pickEditView.setOverlay(AudioTrackMapper.buildAudioTrack(getEntity(), seekTimeInMilliseconds));
                    if (soughtByUser) {
                        pickEditView.release();
                    }
                }
            }

            @Override public void onPlayError(String info) {
            }

            // Reports 0 while no music is set.
            @Override public long getCurrentPosition() {
                return getEntity().getMusicInfo() != null ? getEntity().getMusicInfo().getDurationMs() : 0L;
            }
        });
    }

    /**
     * Whole seconds from the camera config's milliseconds, truncated: 3500 gives 3. Returns 0 when
     * the job is not found.
     */
    public int getMinDurationSeconds() {
        SSZMediaJob job = SSZMediaManager.getInstance().getJob(jobId);
        if (job == null) {
            return 0;
        } else {
            return job.getGlobalConfig().getCameraConfig().getMinDuration() / 1000;
        }
    }

    /**
     * Remember the music the entity started with, for comparison with later selections.
     */
    @Override public void onEntityChanged() {
        super.onEntityChanged();
        initMusicId = getEntity().getMusicId();
        MediaLog.logDebug(logTag, " onSetData: initMusicId = " + initMusicId);
    }

    /**
     * Like getEditDuration, but falls back to the entity's own duration and returns 0 when there
     * is no entity.
     */
    public final long getTotalDuration() {
        long totalDuration = 0;
        if (getEntity() != null) {
            totalDuration = getEntity().getDuration();
            if (getEntity().getTrimmerEntity() != null && getEntity().getTrimmerEntity().getTrimVideoParams() != null) {
                totalDuration = getEntity().getTrimmerEntity().getTrimVideoParams().getDuration();
            }
        }
        return totalDuration;
    }

    @Override public void onParamsChanged(EditMediaParams params) {
        super.onParamsChanged(params);
        musicPanel.setEditMediaParams(params);
    }

    public final void onTrimCancel(TrimAudioParams trimAudioParams) {
        MediaLog.logDebug(logTag, "handleTrimCancel");
        // Restore the player from the entity, which still holds the pre-trim state. Then show the
        // panel with the entity's saved params, not the cancelled ones. Requires getMusicInfo() to
        // be non-null.
        getPickEditView().setEntity(getEntity());
        getPickEditView().release();
        hideTrimView(true);
        showMusicPanel(getEntity().getMusicInfo().trimAudioParams, true);
        boolean musicTrim = EditMusicTracker.selectFlag(trimAudioParams.getNeedResetSelectionStartTime(), getEntity().getMusicTrimmed(),
                trimView.hasUserTrimAction());
        TrimVideoParams trimmerEntity = getEntity().getTrimmerEntity() == null ? null : getEntity().getTrimmerEntity().getTrimVideoParams();
        // The offset is set on the cancelled params only so the report below carries it. The
        // entity is not changed.
        if (trimmerEntity != null) {
            trimAudioParams.setMusicPlayTimeOffsetVideo(trimmerEntity.getChooseLeftTime());
        }
        // Position is reported 1-based.
        EditMusicTracker.reportMusicChangeWithParams(getBiTrack(), jobId, getEntity(), "music_trim_cancel",
                getEntity().getPosition() + 1, trimAudioParams, trimmerEntity, musicTrim);
    }

    public final void onTrimConfirm(TrimAudioParams trimAudioParams) {
        MediaLog.logDebug(logTag, "handleTrimConfirm");
        // Read the reset flag before the trimmer entity's audio params are replaced below, so
        // selectFlag sees the value from before this confirm.
        boolean isNeedRestSelectionStartTime = false;
        if (getEntity().getTrimmerEntity() != null && getEntity().getTrimmerEntity().getTrimAudioParams() != null) {
            isNeedRestSelectionStartTime = getEntity().getTrimmerEntity().getTrimAudioParams().getNeedResetSelectionStartTime();
            MediaLog.logDebug(logTag, "handleTrimConfirm: isNeedResetSelectionStart = " + isNeedRestSelectionStartTime);
        }
        hideTrimView(false);
        showMusicPanel(trimAudioParams, true);
        if (getEntity().getMusicInfo() != null) {
            if (getEntity().getTrimmerEntity() != null) {
                if (getEntity().getTrimmerEntity().getTrimVideoParams() != null) {
                    // Shift the music by the trimmed video's left edge so playback lines up with
                    // the start of the kept video segment.
                    trimAudioParams.setMusicPlayTimeOffsetVideo(getEntity().getTrimmerEntity().getTrimVideoParams().getChooseLeftTime());
                }
                getEntity().getTrimmerEntity().setTrimAudioParams(trimAudioParams);
            } else {
                SSZTrimmerEntity entity = new SSZTrimmerEntity();
                entity.setTrimAudioParams(trimAudioParams);
                getEntity().setTrimmerEntity(entity);
            }
            getEntity().getMusicInfo().trimAudioParams = trimAudioParams;
            // if music file not exist, try to reload music
            if (!new File(getEntity().getMusicInfo().musicPath).exists()) {
                ToastUtils.showShortToastWithIconById(context, StringRes2.music_file_not_found);
                musicPanel.loadMusic(getEntity().getMusicInfo());
            }
        }
        boolean musicTrim = EditMusicTracker.selectFlag(isNeedRestSelectionStartTime, getEntity().getMusicTrimmed(), trimView.hasUserTrimAction());
        getEntity().setMusicTrimmed(musicTrim);
        EditMusicTracker.reportMusicChange(getBiTrack(), jobId, getEntity(), "music_trim_confirm",
                getEntity().getPosition() + 1);
    }

    public final void openMusicChooser() {
        SSZMediaJob job = SSZMediaManager.getInstance().getJob(jobId);
        // Without a job, nothing happens and the panel stays open.
        if (job == null) {
            return;
        }
        hideMusicPanel(false);
        TrimVideoParams trimVideoParams = getEntity().getTrimmerEntity() == null ? null : getEntity().getTrimmerEntity().getTrimVideoParams();
        // The chooser and the report receive the position as 1-based.
        SSZMusicChooseActivity.startForResult((Activity) context, job.getGlobalConfig(), getEntity().getMusicInfo(), 2, getEntity().getPosition() + 1,
                trimVideoParams, getEntity().getDuration());
        EventReporter.getInstance().reportDataSync(jobId, getPositionIndex(), identifyId, "video_edit_page",
                MediaPageHelper.getPrePageTag(jobId, editMediaParams == null ? "" : editMediaParams.getRouteSubPageName()),
                jobId, "click_all_music");
    }

    /**
     * The panel hides with the trim view as the next step, then the trim view slides in for this
     * music.
     */
    public final void selectMusicForTrim(MusicInfo musicInfo) {
        hideMusicPanel(true);
        showMusicTrimView(musicInfo);
    }

    public void hideMusicPanel(boolean showTrimView) {
        MediaLog.logDebug(logTag, "hideMusicPanel   showMusicTrimPanel = " + showTrimView);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(musicPanel, "translationY", 0, musicPanel.getHeight());
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animation) {
                // When going straight to the trim view, the disable-multi-finger view stays as it
                // is. It is only hidden when the panel closes fully. animateShowPanel makes it
                // visible again.
                if (!showTrimView) {
                    if (getEditLayer().getDisableMultiFingerView() != null) {
                        getEditLayer().getDisableMultiFingerView().setVisibility(View.GONE);
                    }
                }
            }

            @Override public void onAnimationEnd(Animator animation) {
                // Read the page before hide() runs, so the check below uses the page that was
                // showing while the panel was open.
                boolean isRestPage = musicPanel.isOnFirstPage();
                musicPanel.hide(showTrimView);
                if (!showTrimView) {
                    // The event is posted only when the panel closes fully, not when it hands over
                    // to the trim view.
                    EventBus.getDefault().post(new IntBox(2));
                }
                postPanelVisibility(true);
                // A volume event is reported only when the panel is off its first page, either
                // seek bar differs from the snapshot, and the panel has not already reported a
                // change.
                if (!isRestPage && (!originalProgress.equals(String.valueOf(musicPanel.getOriginalSeekBarProgress()))
                        || !musicProgress.equals(String.valueOf(musicPanel.getMusicSeekBarProgress())))) {
                    if (!musicPanel.getHasReportVolumeChange()) {
                        EventReporter.getInstance()
                                .reportVolume(jobId, getPositionIndex(), identifyId, "video_edit_page",
                                        MediaPageHelper.getPrePageTag(jobId,
                                                editMediaParams == null ? "" : editMediaParams.getRouteSubPageName()), jobId,
                                        String.valueOf(musicPanel.getOriginalSeekBarProgress()),
                                        String.valueOf(musicPanel.getMusicSeekBarProgress()));
                    }
                }
            }

            @Override public void onAnimationCancel(Animator animation) {

            }

            @Override public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimator.setDuration(300);
        objectAnimator.start();
    }

    public void hideTrimView(boolean isCancel) {
        MediaLog.logDebug(logTag, "hideTrimView    hideByCancel = " + isCancel);
        // Playback is released only when an active trim view is cancelled. A confirm keeps the
        // player running.
        if (trimView.hasUserTrimAction() && isCancel) {
            getPickEditView().release();
        }
        // Built once and reused. The trim view slides 148dp down over 300 ms.
        if (hideTrimAnimator == null) {
            hideTrimAnimator = ObjectAnimator.ofFloat(trimView, "translationY", 0, DisplayUtils.dpToPx(context, 148));
            hideTrimAnimator.setDuration(300);
            hideTrimAnimator.addListener(new Animator.AnimatorListener() {
                @Override public void onAnimationStart(Animator animation) {

                }

                @Override public void onAnimationEnd(Animator animation) {
                    trimView.dismiss();
                }

                @Override public void onAnimationCancel(Animator animation) {

                }

                @Override public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        // Repeat hide calls during the slide do not restart it from the top.
        if (!hideTrimAnimator.isRunning()) {
            hideTrimAnimator.start();
        }
    }

    public void updateTrimProgress(float progress) {
        // Progress updates are ignored unless the trim view is showing.
        if (trimView != null && trimView.getVisibility() == View.VISIBLE) {
            trimView.updatePlaybackProgress(progress);
        }
    }

    public void animateShowPanel(TrimAudioParams trimAudioParams, boolean showByTrimBack) {
        if (getEntity().getMusicInfo() != null) {
            // Copy the entity's music volume into the music info before the panel selects it, so
            // the panel shows the stored level.
            getEntity().getMusicInfo().volume = getEntity().getMusicVolume();
        }
        musicPanel.setJobId(jobId);
        musicPanel.setBusinessId(identifyId);
        musicPanel.selectMusic(getEntity().getMusicInfo(), getEntity().isCanSetOriginalVolume(), showByTrimBack);
        // Only the first show starts with music playing. Later shows stop it right after
        // selection.
        if (!firstShow) {
            musicPanel.stopMusic();
        }
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(musicPanel, "translationY", panelHeight, 0);
        objectAnimator.setDuration(300);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animation) {
                postPanelVisibility(false);
                musicPanel.showPage(getEntity().getPosition());
            }

            @Override public void onAnimationEnd(Animator animation) {
                // Trim params are pushed to the panel once, on the first show, and again each time
                // the panel returns from the trim view.
                if (firstShow || showByTrimBack) {
                    musicPanel.setTrimParams(trimAudioParams, showByTrimBack);
                    firstShow = false;
                }
                if (getEditLayer().getDisableMultiFingerView() != null) {
                    getEditLayer().getDisableMultiFingerView().setVisibility(View.VISIBLE);
                }
            }

            @Override public void onAnimationCancel(Animator animation) {

            }

            @Override public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimator.start();
    }

    public void dismissTrimViewWithCallback() {
        // Reset is posted to the main thread, and only while the trim view is visible.
        if (trimView.getVisibility() == View.VISIBLE) {
            getEditLayer().runOnMainThread(() -> resetTrimView());
        }
    }

    private void resetTrimView() {
        trimView.restart();
    }

    public void updateMusicPanel(boolean canSetOriginalVolume, float originalVolume) {
        musicPanel.updateOriginalVolumeState(canSetOriginalVolume, originalVolume);
    }

    public void setupTrimView(MusicInfo music, long playTimeMS) {
        trimView.loadMusicWithVideoDuration(music, playTimeMS, 0, true, getEditDuration(), getMinDurationSeconds(), getTotalDuration());
    }

    public void setOriginalVolume(float volme) {
        MediaLog.logDebug(logTag, "music setOriginalVolme = " + volme);
        musicPanel.setOriginalVolume(volme);
    }

    public void showMusicPanel(TrimAudioParams trimAudioParams, boolean showByTrimBack) {
        // Snapshot both seek-bar values so hideMusicPanel can tell whether the user moved them.
        // hideMusicPanel dereferences these strings, so this must run before the first hide.
        originalProgress = String.valueOf(musicPanel.getOriginalSeekBarProgress());
        musicProgress = String.valueOf(musicPanel.getMusicSeekBarProgress());
        MediaLog.logDebug(logTag, "showMusicPanel     showPanelByTrimBack = " + showByTrimBack);
        // Before the first layout the panel height is 0 and the slide would have no distance. The
        // panel is kept invisible but laid out, and the height is read in a posted runnable before
        // animating. Later calls reuse the cached height.
        if (panelHeight <= 0) {
            musicPanel.setVisibility(View.INVISIBLE);
            musicPanel.post(new Runnable() {
                @Override public void run() {
                    panelHeight = musicPanel.getHeight();
                    animateShowPanel(trimAudioParams, showByTrimBack);
                }
            });
        } else {
            animateShowPanel(trimAudioParams, showByTrimBack);
        }
    }

    public final void showMusicTrimView(MusicInfo musicInfo) {
        MediaLog.logDebug(logTag, "showMusicTrimView");
        if (showTrimAnimator == null) {
            showTrimAnimator = ObjectAnimator.ofFloat(trimView, "translationY", DisplayUtils.dpToPx(context, 148), 0);
            showTrimAnimator.setDuration(300);
        }
        // The listener captures this call's musicInfo, so older listeners are dropped first.
        // Otherwise the earlier listeners would also run and set up the view with the previous
        // music.
        showTrimAnimator.removeAllListeners();
        showTrimAnimator.addListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animation) {
                long duration = MediaFileUtils.getDurationMillis(musicInfo.musicPath);
                // Start offset into the music for the trim view. With saved trim params it is the
                // player position minus the music's offset into the video, floored at 0: position
                // 5000, offset 2000 gives 3000, while offset 6000 gives 0. Without them it is the
                // edit-layer position minus the video's chosen left time, e.g. 7000 - 2000 = 5000.
                int currentPlayTimeMs = getEditLayer().getCurrentPosition();
                long leftTime = getEditLayer().getPickEditView().getCurrentPosition();
                long startTime = 0L;
                if (musicInfo.trimAudioParams != null) {
                    if (musicInfo.trimAudioParams.getMusicPlayTimeOffsetVideo() >= leftTime) {
                        startTime = 0L;
                    } else {
                        startTime = leftTime - musicInfo.trimAudioParams.getMusicPlayTimeOffsetVideo();
                    }
                } else {
                    if (getEntity().getTrimmerEntity() != null && getEntity().getTrimmerEntity().getTrimVideoParams() != null) {
                        startTime =
                                currentPlayTimeMs - getEntity().getTrimmerEntity().getTrimVideoParams().getChooseLeftTime();
                    } else {
                        startTime = currentPlayTimeMs;
                    }
                }
                // Setup runs when the slide-in starts, so the view is filled and made visible as
                // it moves in.
                trimView.loadMusicWithVideoDuration(musicInfo, duration, startTime, false, getEditDuration(), getMinDurationSeconds(), getTotalDuration());
                trimView.setVisibility(View.VISIBLE);
            }

            @Override public void onAnimationEnd(Animator animation) {
                // Reported only after the slide-in finishes.
                getBiTrack().trackDynamicMusicImpression(jobId, getPositionIndex(), musicInfo.musicId, musicInfo.title, musicInfo.duration,
                        "media_edit_music", FileUtils.getFileName(musicInfo.musicPath));
            }

            @Override public void onAnimationCancel(Animator animation) {

            }

            @Override public void onAnimationRepeat(Animator animation) {

            }
        });
        // If the slide-in is already running, it is not restarted. The listener just attached
        // still receives that run's end callback.
        if (!showTrimAnimator.isRunning()) {
            showTrimAnimator.start();
        }
    }

    public final void trackMusicSelected(MusicInfo musicInfo) {
        long beginTime = 0L;
        // The reported range defaults to the whole track. With trim params it is selectionStart to
        // selectionStart + trimDuration, e.g. 4000 to 4000 + 20000 = 24000.
        long endTime = musicInfo.duration;
        if (musicInfo.trimAudioParams != null) {
            beginTime = musicInfo.trimAudioParams.getSelectionStart();
            endTime = musicInfo.trimAudioParams.getSelectionStart() + musicInfo.trimAudioParams.getTrimDuration();
        }
        EventReporter.getInstance()
                .reportUploadProgress(identifyId, "video_edit_page",
                        MediaPageHelper.getPrePageTag(jobId, editMediaParams == null ? "" : editMediaParams.getRouteSubPageName()),
                        jobId, "",
                        musicInfo.musicId, musicInfo.title,
                        MediaPageHelper.getMusicAuthorId(musicInfo), String.valueOf(musicInfo.rank),
                        MediaPageHelper.getMusicTabType(musicInfo.isLocalMusic),
                        String.valueOf(beginTime), String.valueOf(endTime),
                        musicInfo.musicId,
                        musicInfo.duration, "media_edit_music",
                        FileUtils.getFileName(musicInfo.musicPath),
                        getPositionIndex());
    }

    public float getMusicPanelVolume() {
        return musicPanel.getMusicVolume();
    }

    public void pauseTrimView() {
        trimView.pause();
    }

    public boolean isTrimViewVisible() {
        return trimView.getVisibility() == View.VISIBLE;
    }

    public boolean isMusicPanelVisible() {
        return musicPanel.getVisibility() == View.VISIBLE;
    }

    /**
     * Holds the plugin weakly. Each callback does nothing once the plugin has been collected.
     */
    public class TrimCallbackImpl implements BGMVoiceCutView.TrimActionListener {

        public final WeakReference<MusicEditPlugin> outerRef;

        public TrimCallbackImpl(MusicEditPlugin outerRef) {
            this.outerRef = new WeakReference<>(outerRef);
        }

        @Override public void onTrimCancel(MusicInfo musicInfo) {
            MusicEditPlugin outer = outerRef.get();
            if (outer == null) {
                return;
            }
            outer.musicPanel.reDownloadMusic(musicInfo);
        }

        /**
         * Confirm updates the entity first, then reports the selection with the confirmed trim
         * params.
         */
        @Override public void onTrimConfirm(MusicInfo musicInfo) {
            MusicEditPlugin outer = outerRef.get();
            if (outer == null) {
                return;
            }
            MediaLog.logDebug(logTag, "Music trim confirm");
            outer.onTrimConfirm(musicInfo.trimAudioParams);
            outer.trackMusicSelected(musicInfo);
        }

        @Override public void onTrimResult(MusicInfo musicInfo, TrimAudioParams lastTrimResult) {
            MusicEditPlugin outer = outerRef.get();
            if (outer == null) {
                return;
            }
            MediaLog.logDebug(logTag, "Music trim cancel");
            // The previous trim result, not musicInfo's, is what onTrimCancel restores and
            // reports.
            outer.onTrimCancel(lastTrimResult);
            EventReporter.getInstance()
                    .reportRenderTime(identifyId, "video_edit_page",
                            MediaPageHelper.getPrePageTag(jobId, editMediaParams == null ? "" : editMediaParams.getRouteSubPageName()),
                            jobId, "",
                            musicInfo.musicId, musicInfo.title, MediaPageHelper.getMusicAuthorId(musicInfo), String.valueOf(musicInfo.rank),
                            MediaPageHelper.getMusicTabType(musicInfo.isLocalMusic), musicInfo.duration, "media_edit_music",
                            FileUtils.getFileName(musicInfo.musicPath), getPositionIndex());
        }
    }

    /**
     * Static and weakly referencing, so the panel's callback does not keep the plugin alive.
     * Getters return 0 when the plugin is gone.
     */
    public static class PanelCallbackImpl implements MusicPanelView.MusicPanelCallback {
        public final WeakReference<MusicEditPlugin> outerRef;

        public PanelCallbackImpl(MusicEditPlugin outerRef) {
            this.outerRef = new WeakReference<>(outerRef);
        }

        @Override public int getMinTrimDuration() {
            return outerRef.get() != null ? outerRef.get().getMinDurationSeconds() : 0;
        }

        @Override public void onMusicConfirmed(MusicInfo musicInfo) {
            MediaLog.logDebug("MusicPanelCallbackImpl", "handleMusicCancelSelect");
            if (outerRef.get() != null) {
                MusicEditPlugin editController = outerRef.get();
                if (editController != null) {
                    // Clearing the selection removes the music from the entity and refreshes the
                    // player with it.
                    editController.getEntity().setMusicInfo(null);
                    editController.getPickEditView().setEntity(editController.getEntity());
                    EventReporter.getInstance().reportMetadata(editController.identifyId, "video_edit_page",
                            MediaPageHelper.getPrePageTag(editController.jobId,
                                    editController.editMediaParams == null ? ""
                                            : editController.editMediaParams.getRouteSubPageName()), editController.jobId, "",
                            musicInfo.musicId, musicInfo.title, MediaPageHelper.getMusicAuthorId(musicInfo),
                            String.valueOf(musicInfo.rank), MediaPageHelper.getMusicTabType(musicInfo.isLocalMusic),
                            String.valueOf(musicInfo.duration));
                }
            }
        }

        @Override public void onAllDone() {
            if (outerRef.get() != null) {
                outerRef.get().openMusicChooser();
            }
        }

        @Override public void onTrimApplied(MusicInfo musicInfo, int adjustState) {
            MediaLog.logDebug("MusicPanelCallbackImpl", "handleMusicSelect");
            if (outerRef.get() != null) {
                MusicEditPlugin editController = outerRef.get();
                // Every selection, including clearing the music, marks the music as not trimmed.
                outerRef.get().getEntity().setMusicTrimmed(false);
                if (editController != null) {
                    if (musicInfo == null) {
                        editController.getEntity().setMusicInfo(null);
                        editController.getPickEditView().setEntity(outerRef.get().getEntity());
                    } else if (musicInfo.state == 6) {
                        // reset trimAudioParams
                        if (editController.getEntity().getTrimmerEntity() != null) {
                            // The trimmer's audio params are replaced by the selected music's
                            // params, which may be null. When they are not null, they are
                            // re-anchored: the offset goes to the video's chosen left time (0
                            // without video params), the selection start goes to 0 and the reset
                            // flag is cleared.
                            editController.getEntity().getTrimmerEntity().setTrimAudioParams(musicInfo.trimAudioParams);
                            if (editController.getEntity().getTrimmerEntity().getTrimAudioParams() != null) {
                                long totalLeftTime = 0;
                                if (editController.getEntity().getTrimmerEntity() != null
                                        && editController.getEntity().getTrimmerEntity().getTrimVideoParams() != null) {
                                    totalLeftTime = editController.getEntity().getTrimmerEntity().getTrimVideoParams().getChooseLeftTime();
                                }
                                editController.getEntity().getTrimmerEntity().getTrimAudioParams().setMusicPlayTimeOffsetVideo(totalLeftTime);
                                editController.getEntity().getTrimmerEntity().getTrimAudioParams().setSelectionStartByTrimmerOffsetTime(0L);

                                editController.getEntity().getTrimmerEntity().getTrimAudioParams().setNeedRestSelectionStartTime(false);
                                // set to zero
                                editController.getEntity().getTrimmerEntity().getTrimAudioParams().setSelectionStart(0L);
                            }
                        }
                        editController.getEntity().setMusicInfo(musicInfo);
                        editController.getPickEditView().setEntity(editController.getEntity());
                        editController.getPickEditView().release();
                        TextUtils.isEmpty(outerRef.get().initMusicId);
                        // The newly applied music becomes the reference id that onEntityChanged
                        // otherwise takes from the entity.
                        outerRef.get().initMusicId = musicInfo.musicId;
                        EditMediaParams editMediaParams = outerRef.get().editMediaParams;
                        EventReporter.getInstance().reportMention(outerRef.get().identifyId, "video_edit_page",
                                MediaPageHelper.getPrePageTag(outerRef.get().jobId, editMediaParams == null ? "" : editMediaParams.getRouteSubPageName()),
                                outerRef.get().jobId, "", musicInfo.musicId, musicInfo.title,
                                MediaPageHelper.getMusicAuthorId(musicInfo), String.valueOf(musicInfo.rank),
                                MediaPageHelper.getMusicTabType(musicInfo.isLocalMusic));
                    }
                }
            }
        }

        @Override public void onMusicVolumeChanged(float volume, boolean changedByUser) {
            MediaLog.logDebug("MusicPanelCallbackImpl", "handleBGMVolume rate = " + volume + "  fromUser = " + changedByUser);
            if (outerRef.get() != null) {
                MusicEditPlugin editView = outerRef.get();
                // Only user changes are stored on the entity and flagged as changed. The music
                // info and player always follow the new value.
                if (changedByUser) {
                    editView.getEntity().setMusicVolume(volume);
                    editView.getEntity().setMusicVolumeChanged(true);
                }
                if (editView != null && editView.getEntity().getMusicInfo() != null) {
                    editView.getEntity().getMusicInfo().volume = volume;
                    PickEditView pickEditView = editView.getPickEditView();
                    if (pickEditView != null) {
                        pickEditView.setMusicVolume(volume);
                    }
                }
            }
        }

        @Override public void onOriginalVolumeStopped(float volume) {

        }

        @Override public void onMusicChanged(boolean needDownload, String downloadLabel, MusicInfo musicInfo) {
            if (outerRef.get() != null) {
                EditMediaParams editMediaParams = outerRef.get().editMediaParams;
                EventReporter.getInstance()
                        .reportRetry(outerRef.get().identifyId, "music_library_page",
                                MediaPageHelper.getPrePageTag(outerRef.get().jobId,
                                        editMediaParams == null ? "" : editMediaParams.getRouteSubPageName()),
                                outerRef.get().jobId,
                                musicInfo.musicId,
                                musicInfo.trimAudioParams == null ? 0 : 1,
                                musicInfo.trimAudioParams == null ? musicInfo.duration : (int) (musicInfo.trimAudioParams
                                        .getSelectionStart() + musicInfo.trimAudioParams.getTrimDuration()),
                                musicInfo.trimAudioParams == null ? 0 : (int) musicInfo.trimAudioParams.getSelectionStart(),
                                FileUtils.getFileName(musicInfo.musicPath),
                                downloadLabel, "");
            }
        }

        @Override public float getInitialVolume() {
            return outerRef.get() != null ? outerRef.get().getEntity().getMusicVolume() : 0f;
        }

        @Override public void onMusicVolumeStopped(float volume) {

        }

        @Override public void onOriginalVolumeChanged(float volume, boolean changedByUser) {
            MediaLog.logDebug("MusicPanelCallbackImpl", "change originalVolume rate = " + volume);
            if (outerRef.get() != null) {
                MusicEditPlugin editController = outerRef.get();
                if (editController != null) {
                    editController.getEntity().setVolume(volume);
                    editController.getEntity().setVolumeChanged(true);
                    // The entity always stores the new original volume. The player is updated only
                    // when the entity keeps the video's sound.
                    if (editController.getEditLayer() != null && editController.getEntity().isKeepVideoSound()) {
                        PickEditView pickEditView = editController.getPickEditView();
                        pickEditView.setOriginalVolume(volume);
                    }
                }
            }
        }

        @Override public void onTrimRequested(MusicInfo musicInfo) {
            if (outerRef.get() != null) {
                MusicEditPlugin editController = outerRef.get();
                editController.selectMusicForTrim(musicInfo);
            }
        }
    }
}
