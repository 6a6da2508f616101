/*
 * Wraps a music trimming view in a FrameLayout together with an overlay, slides the trimming view
 * up into place or down out of sight, and relays its playback and trim events to one host-supplied
 * MusicCutViewCallback. The constructor inflates the layout and then attaches two adapters to the
 * trimming view. Each adapter holds the wrapper weakly and reads its current callback on every
 * event, so a callback set later with setMusicCutViewCallback still receives events. In show,
 * loading the music and making the views visible happen at the start of the slide animation and
 * need that callback to be set.
 */
package com.dalveren.sz.sysalia.bgm;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.files.DisplayUtils;
import app.ids.ResourceIds;
import app.ids.ViewIds;

import aac.MediaFileUtils;

import com.dalveren.sz.sysalia.bgm.trim.BGMVoiceCutView;
import com.dalveren.sz.sysalia.bgm.trim.TrimAudioParams;
import com.dalveren.sz.sysalia.data.MusicInfo;

import java.lang.ref.WeakReference;

public class SSZMusicCutViewWrapper extends FrameLayout {
    /**
     * Set by initViews and set to null by release; getMusicInfo and release are the only methods
     * here that check it for null.
     */
    public BGMVoiceCutView cutView;
    public View dismissView;

    /**
     * The single receiver for all events and queries; while it is null the adapters drop calls and
     * show loads nothing.
     */
    public MusicCutViewCallback callback;

    /**
     * Created on the first show or hide and reused afterwards; show moves cutView from 148dp below
     * its place up to 0, hide does the reverse, each over 300 ms.
     */
    public ObjectAnimator showAnimator;
    public ObjectAnimator hideAnimator;

    public SSZMusicCutViewWrapper(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initViews must run first because bindCutViewCallbacks attaches the adapters to the cutView
     * that initViews looks up.
     */
    public SSZMusicCutViewWrapper(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        bindCutViewCallbacks();
    }

    public final void initViews() {
        // With attachToRoot true, inflate returns this wrapper, so the lookups below search the
        // inflated children.
        View view = LayoutInflater.from(getContext()).inflate(ResourceIds.layoutMusicCutView, this, true);
        cutView = view.findViewById(ViewIds.bgmVoiceCutView);
        dismissView = view.findViewById(ViewIds.dismissView);
        dismissView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // consumes clicks so they don't reach the views below
            }
        });
    }

    public final void bindCutViewCallbacks() {
        cutView.setAudioPlayController(new AudioPlayAdapter(this));
        cutView.setTrimAction(new TrimActionAdapter(this));
    }

    public MusicInfo getMusicInfo() {
        if (cutView != null) {
            return cutView.getMusicInfo();
        }
        return null;
    }

    public void hide() {
        if (hideAnimator == null) {
            hideAnimator = ObjectAnimator.ofFloat(cutView, "translationY",
                    0, DisplayUtils.dpToPx(getContext().getApplicationContext(), 148)).setDuration(300);
        }
        // Clearing first keeps repeated hide calls from stacking end listeners on the reused
        // animator.
        hideAnimator.removeAllListeners();
        hideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                cutView.setVisibility(GONE);
                dismissView.setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        // A hide during a running hide does not restart it; the listener just added still sets
        // both views to GONE when it ends.
        if (!hideAnimator.isRunning()) {
            hideAnimator.start();
        }

    }

    public void release() {
        if (cutView != null) {
            cutView.release();
        }
        cutView = null;
    }

    /**
     * The slide runs whether or not a callback is set. If canShowCutView returns false at its
     * start, nothing is made visible or loaded, yet onCutViewShown still fires when it ends.
     */
    public void show(final MusicInfo musicInfo) {
        if (showAnimator == null) {
            showAnimator = ObjectAnimator.ofFloat(cutView, "translationY",
                    DisplayUtils.dpToPx(getContext().getApplicationContext(), 148), 0).setDuration(300);
        }
        showAnimator.removeAllListeners();
        showAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (callback != null) {
                    if (!callback.canShowCutView()) {
                        return;
                    }
                    cutView.setVisibility(VISIBLE);
                    long trimStartTime = callback.getTrimStartTime();
                    // A trim start of -1 loads the music plainly; any other value loads it with
                    // the white segment from that start. The file length is read by MediaFileUtils
                    // on each show.
                    if (-1 != trimStartTime) {
                        cutView.loadMusicWithWhiteSegment(musicInfo, MediaFileUtils.getDurationMillis(musicInfo.musicPath), 0,
                                true, trimStartTime, callback.getPlayPosition());
                    } else {
                        cutView.loadMusic(musicInfo, MediaFileUtils.getDurationMillis(musicInfo.musicPath), 0,
                                true, callback.getPlayPosition());
                    }
                    dismissView.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (callback != null) {
                    callback.onCutViewShown(musicInfo);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        if (!showAnimator.isRunning()) {
            showAnimator.start();
        }

    }

    public void setMusicCutViewCallback(MusicCutViewCallback callback) {
        this.callback = callback;
    }

    public int getCutViewVisibility() {
        return cutView.getVisibility();
    }

    /**
     * Forwards straight to the trimming view with no animation, visibility change or callback
     * check; loadMusicWithRange does the same for the white-segment load.
     */
    public void loadMusic(MusicInfo musicInfo, long startPos, long duration, boolean cycle, long positionMs) {
        cutView.loadMusic(musicInfo, startPos, duration, cycle, positionMs);
    }

    public void loadMusicWithRange(MusicInfo musicInfo, long startPos, long duration, boolean cycle, long trimStartTime, long trimEndTime) {
        cutView.loadMusicWithWhiteSegment(musicInfo, startPos, duration, cycle, trimStartTime, trimEndTime);
    }

    /**
     * Implemented by the host. show queries canShowCutView, getTrimStartTime and getPlayPosition
     * and reports onCutViewShown; the playback methods and getCurrentPosition are reached through
     * AudioPlayAdapter, the three trim methods through TrimActionAdapter.
     */
    public interface MusicCutViewCallback {
        boolean canShowCutView();

        long getPlayPosition();

        long getTrimStartTime();

        void onCutViewShown(MusicInfo musicInfo);

        void play();

        void pause();

        void onTrimDone(MusicInfo info, TrimAudioParams params);

        void onTrimCancel(MusicInfo info);

        void onTrimChange(MusicInfo info);

        void seekTo(long progress, boolean fromUser);

        void onPlayError(String errMsg);

        long getCurrentPosition();
    }

    /**
     * Turns the trimming view's playback requests into callback calls; the WeakReference means
     * this adapter does not by itself keep the wrapper reachable.
     */
    public static class AudioPlayAdapter implements BGMVoiceCutView.AudioPlayController {

        public final WeakReference<SSZMusicCutViewWrapper> wrapperRef;

        public AudioPlayAdapter(SSZMusicCutViewWrapper wrapper) {
            wrapperRef = new WeakReference<>(wrapper);
        }

        /**
         * False once the wrapper has been garbage collected or while no callback is set; the
         * forwarding methods then do nothing.
         */
        public final boolean isCallbackAvailable() {
            return wrapperRef.get() != null && wrapperRef.get().callback != null;
        }

        @Override
        public void play() {
            if (isCallbackAvailable()) {
                wrapperRef.get().callback.play();
            }
        }

        @Override
        public void pause() {
            if (isCallbackAvailable()) {
                wrapperRef.get().callback.pause();
            }
        }

        @Override
        public void seekTo(long progress, boolean seekByUser) {
            if (isCallbackAvailable()) {
                wrapperRef.get().callback.seekTo(progress, seekByUser);
            }
        }

        /**
         * The trimming view's playFile report is passed on as onPlayError with the same message.
         */
        @Override
        public void playFile(String errMsg) {
            if (isCallbackAvailable()) {
                wrapperRef.get().callback.onPlayError(errMsg);
            }
        }

        /**
         * Answers with the callback's getCurrentPosition, or 0 when no callback can be reached.
         */
        @Override
        public long getDuration() {
            if (isCallbackAvailable()) {
                return wrapperRef.get().callback.getCurrentPosition();
            } else {
                return 0;
            }
        }
    }

    /**
     * Maps trim events to differently named callbacks: onTrimResult goes to onTrimDone,
     * onTrimCancel to onTrimCancel and onTrimConfirm to onTrimChange. Each is dropped when
     * isCallbackAvailable is false.
     */
    public static class TrimActionAdapter implements BGMVoiceCutView.TrimActionListener {

        public final WeakReference<SSZMusicCutViewWrapper> wrapperRef;

        public TrimActionAdapter(SSZMusicCutViewWrapper wrapper) {
            wrapperRef = new WeakReference<>(wrapper);
        }

        public final boolean isCallbackAvailable() {
            return wrapperRef.get() != null && wrapperRef.get().callback != null;
        }

        @Override
        public void onTrimResult(MusicInfo bgmInfo, TrimAudioParams trimAudioParams) {
            if (isCallbackAvailable()) {
                wrapperRef.get().callback.onTrimDone(bgmInfo, trimAudioParams);
            }
        }

        @Override
        public void onTrimCancel(MusicInfo bgmInfo) {
            if (isCallbackAvailable()) {
                wrapperRef.get().callback.onTrimCancel(bgmInfo);
            }
        }

        @Override
        public void onTrimConfirm(MusicInfo bgmInfo) {
            if (isCallbackAvailable()) {
                wrapperRef.get().callback.onTrimChange(bgmInfo);
            }
        }
    }
}
