/*
 * Shows a panel that lets the user trim a background music track with an embedded AudioCutView,
 * then cancel, apply or confirm the cut. One of the load methods must run first: each funnels into
 * applyMusicInfo, which stores the MusicInfo and picks the loading, content or trimmer display
 * from its state. For trimmable states it hands TrimAudioParams to startTrimming, which gives the
 * trimmer control of the player and registers with the shared process lifecycle observer, so
 * onBackground and onForeground can pause and resume it. The buttons read the trimmer's timing
 * back through getTrimResult and report it to the TrimActionListener; release runs whenever the
 * view is hidden, taking player control away and unregistering.
 */
package com.dalveren.sz.sysalia.bgm.trim;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.dalveren.sz.sysalia.SysaLiaProcessLifecycleObserver;
import com.dalveren.sz.sysalia.data.MusicInfo;
import com.dalveren.sz.sysalia.widget.loading.SSZMediaLoadingView;

import app.files.FileUtils;
import app.ids.ColorRes2;
import app.ids.DrawableRes2;
import app.ids.ResourceIds;
import app.ids.RoundCornerStyleable;
import app.ids.ViewIds;
import app.log3.MediaLog;
import app.ui2.ViewGestureUtils;

import org.greenrobot.eventbus.EventBus;

import events.EffectSavedEvent;

import java.util.concurrent.TimeUnit;

public class BGMVoiceCutView extends RelativeLayout implements SysaLiaProcessLifecycleObserver.LifecycleListener {

    /**
     * Log tag for every MediaLog call in this view.
     */
    public String tag = "BGMVoiceCutView";
    public RelativeLayout container;
    public TextView titleView;
    public ImageView applyButton, confirmButton;
    public TextView cancelText;
    /**
     * Chosen once in the constructor from the showTopRoundCorner attribute and applied to the
     * container in initViews.
     */
    public final Drawable background;
    public AudioCutView audioCutView;
    public TrimActionListener trimActionListener;
    public LinearLayout contentLayout;
    public SSZMediaLoadingView loadingView;
    public MusicInfo musicInfo;
    /**
     * Parameters last handed to the trimmer; set only in states 4 and 6 of applyMusicInfo, and
     * read by applyTrim for its reset flag.
     */
    public TrimAudioParams trimParams;
    /**
     * Mirrors the flag last pushed to the trimmer: true from startTrimming, false after apply or
     * confirm.
     */
    public boolean shouldControlPlayer = false;
    /**
     * Set in onBackground to whether the trimmer was playing, so onForeground resumes only
     * playback that this view paused itself.
     */
    public boolean resumeOnForeground;
    /**
     * Process-wide observer; startTrimming adds this view as a listener and release removes it.
     */
    public final SysaLiaProcessLifecycleObserver lifecycleObserver = SysaLiaProcessLifecycleObserver
            .getInstance();

    public boolean hasUserTrimAction() {
        return audioCutView.getUserHasTrimAction();
    }

    public MusicInfo getMusicInfo() {
        return musicInfo;
    }

    /**
     * Snapshot of the trimmer's current timing. The trimmer offset is fixed at 0. File path, music id,
     * hash key and minimum trim length stay at the Builder defaults, so callers get timing only,
     * not file identity.
     */
    public TrimAudioParams getTrimResult() {
        // Every value is read live from the trimmer at call time, so the result reflects the
        // handles as they stand when a button is pressed.
        long totalDuration = audioCutView.getAudioDuration();
        long newSelectionStart = audioCutView.getSelectionStart();
        long trimDuration = audioCutView.getTrimDuration();
        long progress = audioCutView.getAudioProgress();
        long playTimeOffsetVideo = audioCutView.getAudioPlayTimeOffsetVideo();

        TrimAudioParams trimAudioParams = new TrimAudioParams.Builder()
                .audioDuration(totalDuration)
                .trimDuration(trimDuration)
                .selectionStart(newSelectionStart)
                .audioProgress(progress)
                .musicPlayTimeOffsetVideo(playTimeOffsetVideo)
                .selectionStartByTrimmerOffsetTime(0L)
                .whiteSegmentLengthInMilliseconds(audioCutView.getWhiteSegmentLengthInMilliseconds())
                .whiteSegmentIsDetermined(audioCutView.isWhiteSegmentDetermined())
                .build();
        return trimAudioParams;
    }

    /**
     * Callbacks from the three controls: onTrimResult from the apply button, onTrimCancel from the
     * cancel text and onTrimConfirm from the confirm button; none is called while no listener is
     * set.
     */
    public interface TrimActionListener {

        void onTrimResult(MusicInfo info, TrimAudioParams trimAudioParams);

        void onTrimCancel(MusicInfo info);

        void onTrimConfirm(MusicInfo info);
    }

    public BGMVoiceCutView(Context context) {
        this(context, null);
    }

    public BGMVoiceCutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The background must be resolved before initViews, because initViews sets it on the
     * container; when the attribute is absent showTopRoundCorner defaults to true and the rounded
     * drawable is used.
     */
    public BGMVoiceCutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context
                .obtainStyledAttributes(attrs, RoundCornerStyleable.voiceCutViewAttrs);
        boolean showTopRoundCorner = ta
                .getBoolean(RoundCornerStyleable.showTopRoundCorner, true);
        if (showTopRoundCorner) {
            background = ResourcesCompat.getDrawable(getResources(), DrawableRes2.topRoundCornerBackground, null);
        } else {
            background = ResourcesCompat.getDrawable(getResources(), DrawableRes2.normalBackground, null);
        }
        // The TypedArray is recycled as soon as its one boolean is read, before the layout is
        // inflated.
        ta.recycle();
        initViews(context);
        setClickListeners();
    }

    public final void initViews(Context context) {
        // Inflating with this view as the root attaches the layout's children directly to it, so
        // every lookup below searches this view's own hierarchy.
        View root = LayoutInflater.from(context).inflate(ResourceIds.bgmVoiceCutLayout, this);
        container = root.findViewById(ViewIds.container);
        titleView = root.findViewById(ViewIds.title);
        applyButton = root.findViewById(ViewIds.applyButton);
        confirmButton = root.findViewById(ViewIds.confirmButton);
        cancelText = root.findViewById(ViewIds.cancelText);
        audioCutView = root.findViewById(ViewIds.audioCutView);
        contentLayout = root.findViewById(ViewIds.contentLayout);
        loadingView = root.findViewById(ViewIds.loadingView);
        loadingView.setTvColor(ColorRes2.loadingTextColor);
        container.setBackground(background);
    }

    public final void setClickListeners() {
        cancelText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loading is shown before the listener is told, so the trimmer is hidden even when
                // no listener is set.
                showLoading();
                if (trimActionListener != null) {
                    trimActionListener.onTrimCancel(musicInfo);
                }
            }
        });
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the tap does nothing, not even dropping player control. The
                // result is stored on musicInfo before the callback, so a later applyMusicInfo in
                // state 4 reuses these params instead of showing loading; musicInfo must already
                // have been set by a load call.
                if (trimActionListener != null) {
                    shouldControlPlayer = false;
                    audioCutView.setAudioTrimmerShouldControlPlayer(shouldControlPlayer);
                    musicInfo.trimAudioParams = getTrimResult();
                    MediaLog.logInfo(tag, "BGM INFO RESULT: " + musicInfo);
                    trimActionListener.onTrimConfirm(musicInfo);
                    // Posted on the default EventBus after the listener returns, when musicInfo
                    // already carries the confirmed params.
                    EventBus.getDefault().post(new EffectSavedEvent());
                }
            }
        });
        applyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                applyTrim();
            }
        });
    }

    /**
     * Unlike confirm, the result goes only to the listener and musicInfo is left unchanged.
     * getTrimResult leaves the reset flag at the Builder default of false, so it is copied from
     * trimParams here; with no trimParams it stays false.
     */
    public void applyTrim() {
        if (trimActionListener != null) {
            TrimAudioParams trimResult = getTrimResult();
            trimResult.setNeedRestSelectionStartTime(trimParams != null && trimParams.getNeedResetSelectionStartTime());
            shouldControlPlayer = false;
            audioCutView.setAudioTrimmerShouldControlPlayer(shouldControlPlayer);
            trimActionListener.onTrimResult(musicInfo, trimResult);
        }
    }

    /**
     * The three show methods keep exactly one of loading view, content layout and trimmer visible;
     * the other two go INVISIBLE, not GONE, so they keep their layout space.
     */
    public final void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.INVISIBLE);
        audioCutView.setVisibility(View.INVISIBLE);
    }

    public final void showContent() {
        loadingView.setVisibility(View.INVISIBLE);
        contentLayout.setVisibility(View.VISIBLE);
        audioCutView.setVisibility(View.INVISIBLE);
    }

    public final void showTrimmer() {
        loadingView.setVisibility(View.INVISIBLE);
        contentLayout.setVisibility(View.INVISIBLE);
        audioCutView.setVisibility(View.VISIBLE);
    }

    /**
     * setVisibility(GONE) runs release again through the override below, so dismiss releases
     * twice.
     */
    public void dismiss() {
        release();
        this.setVisibility(GONE);
    }

    /**
     * 加载有限时长的音乐
     *
     * @param musicInfo                    音乐的信息类
     * @param audioFileDurationInMs        音乐文件总时长，单位：毫秒
     * @param extraParamsInMs              音频播放进度，单位：毫秒
     * @param extraParamsNeedTobeTransfer  文件就绪后是否触发播放
     * @param minTrimLengthInSeconds       最小裁剪时长，单位：秒
     * @param finiteTrimDurationInMs       最大裁剪时长
     */
    public void loadMusicWithWhiteSegment(MusicInfo musicInfo, long audioFileDurationInMs,
            long extraParamsInMs, boolean extraParamsNeedTobeTransfer, long finiteTrimDurationInMs,
            long minTrimLengthInSeconds) {
        // Fixed-length mode: the white segment is marked determined and videoDuration is -1. The
        // minimum is converted to milliseconds, so 15 s becomes 15000 ms.
        applyMusicInfo(musicInfo, audioFileDurationInMs, musicInfo.getTrimStartTime(),
                extraParamsInMs, extraParamsNeedTobeTransfer, true, finiteTrimDurationInMs,
                TimeUnit.SECONDS.toMillis(minTrimLengthInSeconds), -1);
    }

    public void loadMusic(MusicInfo musicInfo, long audioFileDurationInMs, long extraParamsInMs,
            boolean extraParamsNeedTobeTransfer, long minTrimLengthInSeconds) {
        // Open-ended mode: the white segment is not determined and its length is Long.MAX_VALUE,
        // so no finite cap reaches the trimmer.
        applyMusicInfo(musicInfo, audioFileDurationInMs, musicInfo.getTrimStartTime(),
                extraParamsInMs, extraParamsNeedTobeTransfer, false, Long.MAX_VALUE,
                TimeUnit.SECONDS.toMillis(minTrimLengthInSeconds), -1);
    }

    /**
     * 处理有限时长的音乐Trim
     *
     * @param musicInfo                    音乐的信息类
     * @param audioFileDurationInMs        音乐文件总时长，单位：毫秒
     * @param extraParamsInMs              音频播放进度，单位：毫秒
     * @param extraParamsNeedTobeTransfer  文件就绪后是否触发播放
     * @param minTrimLengthInSeconds       最小裁剪时长，单位：秒
     * @param finiteTrimDurationInMs       最大裁剪时长
     * @param videoDuration                视频时长
     */
    public void loadMusicWithVideoDuration(MusicInfo musicInfo, long audioFileDurationInMs,
            long extraParamsInMs, boolean extraParamsNeedTobeTransfer, long finiteTrimDurationInMs,
            long minTrimLengthInSeconds, long videoDuration) {
        // Same as loadMusicWithWhiteSegment, except that the real videoDuration reaches the
        // trimmer instead of -1.
        applyMusicInfo(musicInfo, audioFileDurationInMs, musicInfo.getTrimStartTime(),
                extraParamsInMs, extraParamsNeedTobeTransfer, true, finiteTrimDurationInMs,
                TimeUnit.SECONDS.toMillis(minTrimLengthInSeconds), videoDuration);
    }

    public final void applyMusicInfo(MusicInfo musicInfo, long audioFileDurationInMs,
            long trimStartTime, long extraParamsInMs, boolean extraParamsNeedTobeTransfer,
            boolean isDeterministic, long finiteTrimDurationInMs, long minTrimDuration,
            long videoDuration) {
        // A null musicInfo is logged and stored but otherwise ignored: the title and the displayed
        // panel stay as they were.
        MediaLog.logInfo(tag, "BGM INFO: " + musicInfo);
        this.musicInfo = musicInfo;
        if (musicInfo != null) {
            titleView.setText(musicInfo.getMusicTitle());
            MusicInfo mMusicInfo = this.musicInfo;
            // Each listed state selects one display, and only 4 and 6 reach startTrimming; any
            // other state falls to the default branch and changes nothing on screen.
            switch (mMusicInfo.state) {
                case -2:
                case -1:
                    showContent();
                    break;
                case 1:
                case 2:
                case 5:
                    showLoading();
                    break;
                case 4:
                    //如果已经存在该音乐的裁剪TrimAudioParams，直接使用，不需要重新创建
                    if (mMusicInfo.trimAudioParams != null) {
                        this.trimParams = mMusicInfo.trimAudioParams;
                        startTrimming(this.trimParams, videoDuration);
                    } else {
                        showLoading();
                    }
                    break;
                case 6:
                    // A local file is keyed by the MD5 of its content through FileUtils; any other
                    // track uses its musicId.
                    String hashKey = "";
                    if (musicInfo.isLocalMusic) {
                        hashKey = FileUtils.getFileMd5(musicInfo.musicPath);
                    } else {
                        hashKey = musicInfo.musicId;
                    }
                    //创建新的音频信息类，传递给裁剪页面，供UI和逻辑判断使用
                    long musicPlayTimeOffsetVideo = musicInfo.trimAudioParams == null ? 0L :
                            musicInfo.trimAudioParams.getMusicPlayTimeOffsetVideo();

                    // When earlier params carry the reset flag, selection start, progress and
                    // trimmer offset are all forced to 0 and the flag itself is carried forward.
                    // For example, with the flag set, trimStartTime 12000 and extraParamsInMs 3000
                    // give selectionStart 0 and progress 0. With no earlier params, the same call
                    // gives 12000, 3000 and an offset of 0.
                    this.trimParams = new TrimAudioParams.Builder()
                            .filePath(musicInfo.musicPath)
                            .musicId(musicInfo.musicId)
                            .hashKey(hashKey)
                            .invokePlayFile(extraParamsNeedTobeTransfer)
                            .minTrimLengthInMilliseconds(minTrimDuration)
                            .whiteSegmentLengthInMilliseconds(finiteTrimDurationInMs)
                            .audioDuration(audioFileDurationInMs)
                            .selectionStart(
                                    musicInfo.trimAudioParams != null
                                            && musicInfo.trimAudioParams
                                            .getNeedResetSelectionStartTime() ?
                                            0L : trimStartTime
                            )
                            .audioProgress(
                                    musicInfo.trimAudioParams != null
                                            && musicInfo.trimAudioParams
                                            .getNeedResetSelectionStartTime() ?
                                            0L : extraParamsInMs
                            )
                            .whiteSegmentIsDetermined(isDeterministic)
                            .musicPlayTimeOffsetVideo(musicPlayTimeOffsetVideo)
                            .needResetSelectionStartTime(musicInfo.trimAudioParams != null
                                    && musicInfo.trimAudioParams.getNeedResetSelectionStartTime())
                            .selectionStartByTrimmerOffsetTime(
                                musicInfo.trimAudioParams == null
                                    || musicInfo.trimAudioParams.getNeedResetSelectionStartTime() ?
                                    0L : musicInfo.trimAudioParams.getSelectionStartByTrimmerOffsetTime()
                            )
                            .build();

                    startTrimming(this.trimParams, videoDuration);
                    break;
                default:
                    // Any other state is only logged, at verbose level.
                    MediaLog.logVerbose(tag, "BGM INFO: mMusicInfo.state " + musicInfo.state);
            }
        }
    }

    public final void startTrimming(TrimAudioParams trimParams, long videoDuration) {
        MediaLog.logInfo(tag, "BGM INFO:" + trimParams);
        // The video duration is passed before setTrimAudioParams, so it is already set when the
        // trimmer receives the params.
        showTrimmer();
        shouldControlPlayer = true;
        audioCutView.setAudioTrimmerShouldControlPlayer(true);
        audioCutView.setVideoDuration(videoDuration);
        audioCutView.setTrimAudioParams(trimParams);
        // Registers for process foreground and background callbacks; only release undoes this.
        lifecycleObserver.addListener(this);
        //手势过滤
        ViewGestureUtils.postGestureExclusion(audioCutView, false);
    }

    /**
     * play and pause go straight to the trimmer; onForeground and onBackground use them to follow
     * the app's process state.
     */
    public void play() {
        if (audioCutView != null) {
            audioCutView.resumePlay();
        }
    }

    public void pause() {
        if (audioCutView != null) {
            audioCutView.pause();
        }
    }

    /**
     * Forwards the video's completion to the trimmer through onVideoPlayCompleted.
     */
    public void restart() {
        audioCutView.onVideoPlayCompleted();
    }

    /**
     * Progress comes from the video player as a float and is handed to the trimmer unchanged.
     */
    public void updatePlaybackProgress(float progress) {
        if (audioCutView != null) {
            audioCutView.updateProgressByVideo(progress);
        }
    }


    /**
     * Replacing the listener affects only later taps; passing null turns apply and confirm into
     * no-ops.
     */
    public void setTrimAction(TrimActionListener trimAction) {
        this.trimActionListener = trimAction;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch reaching this view is logged at error level before default handling.
        Log.e("TouchDebug", "onTouchEvent6: " + event.toString());
        return super.onTouchEvent(event);
    }

    /**
     * Does not touch visibility, which is why setVisibility can call it without recursing. After
     * release, the trimmer gets player control back only through another startTrimming.
     */
    public void release() {
        if (audioCutView != null) {
            audioCutView.setAudioTrimmerShouldControlPlayer(false);
            audioCutView.cancelAnimation();
        }
        if (lifecycleObserver != null) {
            lifecycleObserver.removeListener(this);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Hiding in either way releases first; becoming VISIBLE restarts nothing.
        if (visibility == GONE || visibility == INVISIBLE) {
            release();
        }

        super.setVisibility(visibility);
    }

    /**
     * Resumes only when the last onBackground found the trimmer animating.
     */
    @Override
    public void onForeground() {
        MediaLog.logInfo(tag, "BGM background foreground bResume: " + resumeOnForeground);
        if (audioCutView != null && resumeOnForeground) {
            play();
        }
    }

    @Override
    public void onBackground() {
        // Logs the choice made at the previous background transition, before it is recomputed.
        MediaLog.logInfo(tag, "BGM background foreground bResume: " + resumeOnForeground);
        if (audioCutView != null) {
            // Playback is paused only if the trimmer was animating, and that choice is kept so
            // onForeground resumes only in that case.
            resumeOnForeground = (audioCutView != null && audioCutView.isPlaying());

            if (resumeOnForeground) {
                pause();
            }
        }
    }

    /**
     * Only forwards to the trimmer; this view never calls the controller itself.
     */
    public void setAudioPlayController(AudioPlayController controller) {
        if (audioCutView != null) {
            audioCutView.setAudioPlayController(controller);
        }
    }

    /**
     * Implemented by the caller and handed to the trimmer through setAudioPlayController; nothing
     * in this view invokes these methods.
     */
    public interface AudioPlayController {

        void play();

        void pause();

        void seekTo(long timeMs, boolean needPlay);

        void playFile(String path);

        long getDuration();

    }
}
