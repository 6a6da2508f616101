/*
 * Drives a timed-pause panel that slides up from the bottom of a container, lets the user pick a
 * pause time within limits set by camera config, recorded duration and background music, and
 * passes the pick to the tool delegate. The constructor builds the panel and a named preview
 * player and registers with EventBus; release unregisters. onModeEnter slides the panel in and
 * builds its parameters from current state; onModeExit, a container tap or a picked time slides it
 * out and calls the dismiss listener. A selectedPauseTime of -1 means no pause is set;
 * applyPauseTime updates it together with the tool button and delegate, and onMusicChanged resets
 * it when the music changes. onModeEnter reads cameraConfig, so applyCameraConfig must have
 * supplied one first.
 */
package com.dalveren.sz.sysalia.ui.view.pause;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import app.files.FileUtils;
import app.ids3.MediaConfigUtil;
import app.ids3.PlayerManager;
import app.log3.MediaLog;
import app.media.editor.BaseEditorPresenter;
import app.media.tracking.EventReporter;
import app.media.tracking.MediaPageHelper;
import app.music.AudioPlayer;

import camera.control.ToolDelegate;

import com.dalveren.sz.sysalia.config.SSZMediaCameraConfig;
import com.dalveren.sz.sysalia.data.MusicInfo;
import com.dalveren.sz.sysalia.ui.view.music.MusicInfoProviderImpl;

import editevent.EditEventListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ui.timeline.TimelineListener;

public class SSZPausePanelHelper extends BaseEditorPresenter {
    public final FrameLayout container;
    public SSZMediaCameraConfig cameraConfig;
    /**
     * Last selection passed to onMusicChanged; compared against new selections and used for the
     * panel's music limits and preview.
     */
    public MusicInfo musicInfo;

    // 定时暂停总时长，毫秒
    public long totalDurationMs = 0;

    // 定时暂停位置，毫秒
    public long selectedPauseTime = -1;

    /**
     * Kept so the next enter or exit can cancel a slide still running.
     */
    public ObjectAnimator slideAnimator;
    public PausePanel pausePanelView;

    //timerPauseTool 定时暂停试听播放工具
    public AudioPlayer timerPauseTool;
    /**
     * Set from SSZTimerHitStatusEvent and forwarded into the panel parameters on each enter.
     */
    public boolean isTimerHit = false;

    public SSZPausePanelHelper(FrameLayout container) {
        this.container = container;
        initPausePanel();
        EventBus.getDefault().register(this);
    }

    @Override
    public void applyCameraConfig(SSZMediaCameraConfig cameraConfig) {
        // A null config is ignored, so an earlier config stays in place.
        if (cameraConfig == null) {
            return;
        }
        this.cameraConfig = cameraConfig;
    }

    @Override
    public void onEditEvent(EditEventListener event) {
        if (event != null) {
            int totalDuration = event.getTotalDuration();
            MediaLog.logDebug("TimerPause", "onCameraRecordFinished: totalDuration = " + totalDuration);
            // Negative totals are clamped to 0 by setTotalDuration.
            setTotalDuration(totalDuration);
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onModeExit() {
        // Cancelling first keeps two animations from driving translationY at once.
        if (slideAnimator != null) {
            slideAnimator.cancel();
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(
                pausePanelView, "translationY", 0, pausePanelView.getHeight());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Disabling the container at the start means taps during the 300 ms slide-out do
                // not start another exit.
                pausePanelView.disablePlayerControl();
                container.setEnabled(false);
                if (timerPauseTool != null) {
                    timerPauseTool.pause();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The container turns invisible only when the slide ends, so isPanelVisible stays
                // true until then.
                container.setVisibility(View.INVISIBLE);
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
        animator.setDuration(300);
        animator.start();
        slideAnimator = animator;
    }

    @Override
    public void onModeEnter() {
        if (slideAnimator != null) {
            slideAnimator.cancel();
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(
                pausePanelView, "translationY", pausePanelView.getHeight(), 0);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Parameters are built here when the slide starts, from the music, durations and
                // selection current at that moment.
                container.setVisibility(View.VISIBLE);
                container.setEnabled(true);
                MusicInfo musicInfo = getMusicInfo();
                long musicAsPauseDuration = MusicInfoProviderImpl.computeDuration(musicInfo);
                // 上限获取最大计时器长度
                int failSafeLimit = cameraConfig.getMaxDuration();
                //使用bgm时，最大设置时长取bgm时长和failSafeLimit最小值，否则直接为failSafeLimit
                boolean useMusic = musicInfo != null;
                // Example: music trimmed to 20000 ms with a 60000 ms limit allows 20000 ms; with
                // no music the limit of 60000 ms applies.
                int maxRecordingTimeMillis =
                        useMusic ? Math.min((int) musicAsPauseDuration, failSafeLimit) : failSafeLimit;

                SSZSetPauseParams.Builder builder = new SSZSetPauseParams.Builder()
                        .setUseMusic(useMusic)
                        .setHitTimerPause(isTimerHit)
                        .setMinDurationMillis(cameraConfig.getMinDuration())
                        .setMaxDurationMillis(maxRecordingTimeMillis)
                        .setRecordedDurationMillis(totalDurationMs)
                        .setCurrentSelectedTimeMillis(selectedPauseTime);
                if (useMusic) {
                    String musicId;
                    // Local music is keyed by its file name, remote music by its id.
                    if (musicInfo.isLocalMusic) {
                        musicId = FileUtils.getFileName(musicInfo.musicPath);
                    } else {
                        musicId = musicInfo.musicId;
                    }
                    long s = musicInfo.getTrimStartTime();
                    builder.setHashKey(musicId)
                            .setMusicFilePath(musicInfo.musicPath)
                            .setTrimStartTime(s)
                            .setPauseAudioController(audioCallback);
                }
                pausePanelView.setPauseParameters(builder.build());
            }
        });
        animator.setDuration(300);
        animator.start();
        slideAnimator = animator;
        // Without a tool delegate the slide still runs, but nothing is reported.
        if (toolWrapper == null) {
            return;
        }
        String pageTag = toolWrapper.getPageTag();
        // Stays 0 when the page has no business id or parsing fails; the failure is logged, not
        // rethrown.
        int businessId = 0;
        try {
            String bizString = MediaConfigUtil.getBusinessId(pageTag);
            if (!TextUtils.isEmpty(bizString)) {
                businessId = Integer.parseInt(bizString);
            }

        } catch (Exception e) {
            MediaLog.logErrorWithThrowable("SSZPausePanelHelper", "fail to parse business id", e);
        }
        EventReporter.getInstance().reportGesture(businessId, "video_create_page", MediaPageHelper.getPrePageTag(pageTag, ""), pageTag);
        EventReporter.getInstance().reportSubtitle(businessId, "video_create_page", MediaPageHelper.getPrePageTag(pageTag, ""), pageTag, "timer_to_pause");
    }

    @Override
    public void onRelease() {
        // Only the recorded total is reset; selectedPauseTime is left as it is.
        setTotalDuration(0);
    }

    /**
     * 定时暂停面板初始化
     */
    public final void initPausePanel() {
        MediaLog.logDebug("PausePanelHelper", "initPausePanel");
        // 初始化定时暂停试听播放器
        Context context = container.getContext();
        // The player is created and then fetched under the same key, so both calls must use the
        // same string.
        PlayerManager.getInstance().createPlayer(context.getApplicationContext(), "PausePanelHelper");
        timerPauseTool = PlayerManager.getInstance().getPlayer("PausePanelHelper");
        // pause panel view initialization
        pausePanelView = new PausePanel(context);
        // Full width, content height, pinned to the bottom; that height is the slide distance used
        // in the animations.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM);
        container.addView(pausePanelView, layoutParams);
        // Clicks that reach the container itself close the panel.
        container.setOnClickListener(this::onContainerClick);

        // START configure the callback to pause panel
        pausePanelView.setPausePanelListener(new PausePanel.OnPausePanelListener() {
            @Override
            public void onPauseTimeSelected(long selectedTimeMillis) {
                MediaLog.logDebug("PausePanelHelper", "initPausePanel - onSetPause: selectedTimeMillis =" + selectedTimeMillis);
                // The picked time is cast to int and marked as user-driven, then the panel is
                // closed.
                applyPauseTime((int) selectedTimeMillis, getMusicInfo() != null, true);
                onModeExit();
            }
        });
        // END configure the callback to pause panel

    }

    private void onContainerClick(View view) {
        onModeExit();
    }

    /**
     * True only when both ids are non-empty and equal and the trims match: both absent, or both
     * present with the same selection start. Two songs with empty ids never match.
     */
    public final boolean isSameMusic(@NonNull MusicInfo newInfo, @NonNull MusicInfo oldInfo) {
        //远端歌曲
        if (!TextUtils.isEmpty(newInfo.musicId) && !TextUtils.isEmpty(oldInfo.musicId)
                && newInfo.musicId.equals(oldInfo.musicId)
                && (newInfo.trimAudioParams == null && oldInfo.trimAudioParams == null
                || (newInfo.trimAudioParams != null && oldInfo.trimAudioParams != null)
                && newInfo.trimAudioParams.getSelectionStart() == oldInfo.trimAudioParams.getSelectionStart()))
            return true;
        return false;
    }

    public void onMusicChanged(MusicInfo newInfo) {
        //配置为null，拦截下，不处理后续逻辑
        if (cameraConfig == null) {
            return;
        }

        //原有逻辑，都没有选中背景音乐，背景音乐没有变化，不重制时间
        if (newInfo == null && this.musicInfo == null) {
        }
        //有新选择背景音乐，原来有选择过其他的，新选与老的音乐不是同一首，需要清空
        else if (newInfo != null && this.musicInfo != null && !isSameMusic(newInfo, this.musicInfo)
                //清空背景音乐
                || newInfo == null && this.musicInfo != null) {
            // Switching to a different song or clearing the music resets the pause time; the music
            // flag is true only when new music is present.
            applyPauseTime(-1, newInfo != null, false);
        }
        //第一次选择背景音乐
        else if (newInfo != null && this.musicInfo == null) {
            // A first selection also resets the pause time, since the music now bounds the allowed
            // range.
            applyPauseTime(-1, true, false);
        }
        // Same song, or no music before and after, keeps the pause time and just stores the new
        // info.
        this.musicInfo = newInfo;
    }


    public final void applyPauseTime(int value, boolean musicAsPauseDuration, boolean userInteraction) {
        // The old value lets the delegate learn whether anything changed: -1 replaced by -1 passes
        // false.
        long old = selectedPauseTime;
        selectedPauseTime = value;
        if (toolWrapper != null) {
            LinearLayout pauseButton = toolWrapper.getToolView(getMediaTypeCode(toolWrapper.getMediaType()), 8);
            if (pauseButton != null) {
                // The button shows as selected exactly when a pause time is set, that is when
                // value is 0 or more.
                pauseButton.setSelected(value >= 0);
            }
            toolWrapper.updatePauseState(value, musicAsPauseDuration, userInteraction, old != selectedPauseTime);
        }
    }


    /**
     * 清除定时暂停选择数
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onResetTimerPauseIconEvent(SSZResetTimerPauseEvent event) {
        if (toolWrapper != null) {
            LinearLayout pauseButton = toolWrapper.getToolView(getMediaTypeCode(toolWrapper.getMediaType()), 8);
            if (pauseButton != null && pauseButton.isSelected()) {
                pauseButton.setSelected(false);
            }
        }
        // applyPauseTime sets the value to -1 itself, so the change flag it passes on reflects the
        // previous selection.
        boolean isTriggerCallback = event.isTriggerCallback();
        // Without a callback only the field is reset; the delegate is not told.
        if (isTriggerCallback) {
            applyPauseTime(-1, getMusicInfo() != null, false);
        } else {
            selectedPauseTime = -1;
        }
    }

    /**
     * 定时暂停总时长
     */
    public void updateTotalDuration(long count, int totalDuration) {
        setTotalDuration(totalDuration);
    }

    public void setTotalDuration(int totalDuration) {
        // Example: -500 is stored as 0.
        this.totalDurationMs = Math.max(0, totalDuration);
    }

    /**
     * @return 当前定时暂停时间，-1为未选中定时暂停
     */
    public long getSelectedTime() {
        return selectedPauseTime;
    }

    /**
     * @return 当前定时暂停面板是否可见
     */
    public boolean isPanelVisible() {
        // Only VISIBLE counts; the container becomes INVISIBLE at the end of the exit slide.
        return container.getVisibility() == View.VISIBLE;
    }

    public void release() {
        if (pausePanelView != null) {
            pausePanelView.release();
        }
        EventBus.getDefault().unregister(this);
    }

    public MusicInfo getMusicInfo() {
        return musicInfo;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onTimerHitStatusEvent(SSZTimerHitStatusEvent event) {
        if (event != null) {
            // Null events leave the flag unchanged.
            isTimerHit = event.isHit();
        }
    }

    @Override
    public void setToolWrapper(ToolDelegate toolWrapper) {
        this.toolWrapper = toolWrapper;
    }

    /**
     * 播放bgm相关监听
     */
    public final TimelineListener audioCallback = new AudioCallbackImpl();

    /**
     * Handed to the panel as its audio controller only when music is used; it drives the preview
     * player for play, pause, source and seek.
     */
    public class AudioCallbackImpl implements TimelineListener {

        @Override
        public void onPlay() {
            if (timerPauseTool != null) {
                timerPauseTool.resume();
            }
        }

        @Override
        public void onPause2() {
            MediaLog.logInfo("TAG", "BGM missing onAudioPaused:");
            if (timerPauseTool != null) {
                timerPauseTool.pause();
            }
        }

        @Override
        public void onMessage(String playMusicUrl) {
            MediaLog.logInfo("TAG", "BGM missing onPlayAudio:");
            if (timerPauseTool != null) {
                // After the source is set, trimmed music is moved to the trim start so the preview
                // begins at the selected section.
                timerPauseTool.setDataSource(playMusicUrl);
                MusicInfo s = getMusicInfo();
                if (s != null && s.trimAudioParams != null) {
                    timerPauseTool.seekTo((int) s.trimAudioParams.getSelectionStart());
                }
            }
        }

        @Override
        public void onSeek(long seekTimeInMilliseconds, boolean soughtByUser) {
            MediaLog.logInfo("PausePanelHelper", "seekTo onAudioSought: seekTimeInMilliseconds " + seekTimeInMilliseconds + " soughtByUser " + soughtByUser);
            if (timerPauseTool != null) {
                // The seek time is cast to int before passing it on.
                timerPauseTool.seekTo((int) seekTimeInMilliseconds);
            }
        }
    }
}
