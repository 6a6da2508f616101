/*
 * Lets the user pick a time range of a video while a player previews it. Constructing the view
 * inflates a top bar, a crop layout and a frame strip with a range seek bar. initPlayer then
 * builds the player with snapshot, cover and play/pause plugins and links the player's progress to
 * the seek bar. loadTrimParams, or setTrimVideoParams, loads a clip into the strip, the crop and
 * the player, and getTrimVideoEditParam reads the chosen range back out. When the range may be
 * longer than the clip, repeatMode, loopCount and maxLoopCount map positions in the looped clip
 * onto the longer bar. Call initPlayer and setRepeatMode before loadTrimParams, since that method
 * uses the player without a null check and reads repeatMode.
 */
package com.dalveren.sz.sysalia.trim;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalveren.sz.sysalia.trim.data.TrimVideoParams;
import com.dalveren.sz.sysalia.trim.trimframeview.MediaTrimFrameView;
import com.dalveren.sz.sysalia.trim.view.TrimVideoViewCropLayout;
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaEditBottomBarEntity;
import com.dalveren.sz.sszplayer.SSZBusinessVideoPlayer;

import app.ids.DrawableRes2;
import app.ids.ResourceIds;
import app.ids.StringRes2;
import app.ids.ViewIds;

import app.player.playback.PlaybackStrategy;

import app.pageedit.EditPageDataCache;

import app.ids3.MediaConfigUtil;
import app.ids3.MediaEditEffectBuilder;
import app.ids3.PlayerTagUtils;

import app.files.MagicPrefs;

import app.sysalia.convert.MultDataConverter;

import app.loader.SysaLiaUrls;

import app.log3.MediaLog;

import app.trim.TrimFrameHelper;

import dialog.GuideDialog;
import dialog.GuideDialogHelper;

import media.track.TrackInfo;

import player.container.PlayerContainer;

import player.events.PlayerEventListener;

import player.view.ControlImageView;
import player.view.ImageSourceView;

import renderinfo.RenderInfo;

import video.events.ExtendedPlayEventListener;

import snapshot.SnapshotComponent;

import resutils.ResourceUtils;

public class SSZMediaTrimView extends LinearLayout {

    public TrimVideoViewCropLayout cropLayout;
    public MediaTrimTopView topView;
    public MediaTrimFrameView frameView;
    public SSZBusinessVideoPlayer player;
    public PlayerContainer pluginManager;
    public ControlImageView controlView;
    public ImageSourceView coverView;
    public SnapshotComponent snapshotView;
    /**
     * When true, the seek bar spans trimMaxTime and the clip is looped to fill it.
     * setupTrimFrameView clears it unless the clip is shorter than trimMaxTime.
     */
    public boolean repeatMode;
    public TrackInfo dataSource;
    /**
     * Set by pausePlayback and read by resumePlayback, so a resume only restarts what was playing.
     * It starts true, so a resume with no earlier pause resumes the frame strip.
     */
    public boolean wasPlaying = true;
    /**
     * Count of full clip passes played in repeat mode. onProgress adds loopCount times the clip
     * length to the clip position to place it on the longer seek bar.
     */
    public int loopCount = 0;
    /**
     * Set in loadTrimParams as ceil(trimMaxTime / rightRange) - 1. The completion handler wraps
     * loopCount back to 0 once it passes this.
     */
    public int maxLoopCount = 0;
    public MediaTrimViewAction actionListener;
    public MediaTrimViewListener listener;
    /**
     * The params last passed to loadTrimParams. getTrimVideoEditParam, hasScrollOffset and
     * setupTrimFrameView read it.
     */
    public TrimVideoParams params;

    public SSZMediaTrimView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SSZMediaTrimView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating here means cropLayout, topView and frameView exist before any setter runs. The
        // player and its plugins do not exist until initPlayer is called.
        inflateViews(context);
    }

    /**
     * Reports trim interaction to the host: range and playhead changes, pause and resume from the
     * control, thumb drags, scroll state, and when the stitch guide is shown or dismissed.
     */
    public interface MediaTrimViewAction {
        void onTrimRangeChanged(int leftTime, int rightTime, int playTime);

        void onDragPause();

        void onDragResume();

        void onThumbChanged(RangeSeekBarView.Thumb thumb, boolean isLeftThumb);

        void onScrollStateChanged(int newState);

        void onStitchGuideShown();

        void onStitchGuideDismissed();
    }

    /**
     * Receives the top bar's close and next buttons.
     */
    public interface MediaTrimViewListener {
        void onClose();

        void onConfirm();
    }

    public MediaTrimTopView getMediaTrimTopView() {
        return this.topView;
    }

    public SSZBusinessVideoPlayer getPlayer() {
        return this.player;
    }

    /**
     * Returns an empty string until setupPlayer has created the snapshot component.
     */
    public String getSnapshotPath() {
        return this.snapshotView != null ? this.snapshotView.getSnapshotPath() : "";
    }

    public View getThumbView() {
        return this.frameView.getThumbView();
    }

    /**
     * Returns 0 when the frame view or its seek bar is missing, or when the left time is not
     * positive.
     */
    public long getChooseLeftTime() {
        return this.frameView != null && this.frameView.getRangeSeekBarView() != null && this.frameView.getChooseLeftTime() > 0L ? this.frameView.getChooseLeftTime() : 0L;
    }

    /**
     * Length of the selection. For example, left 2000 and right 7000 give 5000. It is 0 when the
     * views are missing or the right time is not positive.
     */
    public long getChooseTime() {
        return this.frameView != null && this.frameView.getRangeSeekBarView() != null && this.frameView.getChooseRightTime() > 0L ? this.frameView.getChooseRightTime() - this.frameView.getChooseLeftTime() : 0L;
    }

    /**
     * Builds a new params object from the loaded source fields, then fills in the seek bar's
     * normalized values and a clamped left/right choice. The clamping is done in three steps: keep
     * the window inside rightRange, apply the minimum length, then apply the maximum length.
     */
    public TrimVideoParams getTrimVideoEditParam() {
        TrimVideoParams params = new TrimVideoParams();
        if (this.params != null) {
            params.setVideoPath(this.params.getVideoPath());
            params.setTrimMinTime(this.params.getTrimMinTime());
            params.setTrimMaxTime(this.params.getTrimMaxTime());
            params.setLeftRange(this.params.getLeftRange());
            params.setRightRange(this.params.getRightRange());
            params.setWidth(this.params.getWidth());
            params.setHeight(this.params.getHeight());
            params.setMute(this.params.isMute());
        }

        if (this.frameView != null && this.frameView.getRangeSeekBarView() != null) {
            RangeSeekBarView rangeSeekBarView = this.frameView.getRangeSeekBarView();
            if (rangeSeekBarView != null) {
                params.setNormalizedMinValue(rangeSeekBarView.getNormalizedMinValue());
                params.setNormalizedMaxValue(rangeSeekBarView.getNormalizedMaxValue());
            } else {
                params.setNormalizedMinValue(this.params.getNormalizedMinValue());
                params.setNormalizedMaxValue(this.params.getNormalizedMaxValue());
            }

            // If the right edge passes rightRange by d, the whole window shifts left by d but not
            // below leftRange, and right is pinned to rightRange. For example, range 0..10000 with
            // a choice of 6000..12000 gives d=2000, so the choice becomes 4000..10000.
            long left = this.frameView.getChooseLeftTime();
            long right = this.frameView.getChooseRightTime();
            long _left = this.params.getLeftRange();
            long _right = this.params.getRightRange();
            long d = right - _right;
            if (d > 0L) {
                left = Math.max(_left, left - d);
                right = _right;
            }

            // Enforces trimMinTime by moving the right edge, after the shift above. For example,
            // min 3000 with a choice of 4000..5000 becomes 4000..7000.
            if (right - left < params.getTrimMinTime()) {
                right = left + params.getTrimMinTime();
            }

            // A trimMaxTime of zero or less means no cap. Otherwise any excess is cut from the
            // right, so 0..20000 with max 15000 becomes 0..15000.
            long chooseDuration = right - left;
            if (params.getTrimMaxTime() > 0L) {
                if (chooseDuration > params.getTrimMaxTime()) {
                    right -= chooseDuration - params.getTrimMaxTime();
                }
            }

            params.setChooseLeftTime(left);
            params.setChooseRightTime(right);
            // Saves the scroll state so that hasScrollOffset and restoreScroll can put the strip
            // back when these params are loaded again.
            params.setScrollX(this.frameView.getScrollPos());
            params.setScrollPosition(this.frameView.getScrollPosition());
            params.setOffset(this.frameView.getScrollOffset());
        }

        return params;
    }

    /**
     * Ties the player to the activity's lifecycle before setupPlayer configures it. This must run
     * before loadTrimParams, pausePlayback or setEntity can affect the player.
     */
    public void initPlayer(ComponentActivity activity, String name) {
        this.player = new SSZBusinessVideoPlayer(activity, name);
        this.player.bindLifecycle(activity.getLifecycle());
        this.setupPlayer();
    }

    /**
     * Places the player in the inflated video container, unmuted and with no loading indicator. It
     * then adds snapshot, cover and control plugins to one PlayerContainer, which becomes the
     * player's view. Each call creates new plugin objects.
     */
    public final void setupPlayer() {
        Context context = this.getContext();
        FrameLayout videoContainer = (FrameLayout)this.findViewById(ViewIds.videoContainer);
        this.player.setAspectMode(PlaybackStrategy.RESUME_SEEK);
        this.player.setContainer(videoContainer);
        this.player.setMuted(false);
        this.player.setShowLoading(false);
        this.player.setTrackVolume("TRACK_VIDEO", 1.0F);
        // An existing container is reused, so a repeat call adds further plugins to it.
        if (this.pluginManager == null) {
            this.pluginManager = new PlayerContainer(context);
        }

        this.snapshotView = new SnapshotComponent("SSZMediaTrimView");
        this.pluginManager.addPlayer(this.snapshotView);
        this.coverView = new ImageSourceView(context);
        this.pluginManager.addPlayer(this.coverView);
        this.controlView = new ControlImageView(context);
        this.controlView.setControlEventListener(new ControlImageView.ControlEventListener() {
            // When paused and PlayerTagUtils reports the current position as the same player
            // position, this restarts playback from the left thumb and returns true to intercept
            // the click.
            public boolean shouldInterceptClick() {
                if (SSZMediaTrimView.this.player.isPaused() && PlayerTagUtils.isSamePlayerPosition(SSZMediaTrimView.this.player.getCurrentPosition(), SSZMediaTrimView.this.player)) {
                    SSZMediaTrimView.this.player.start();
                    SSZMediaTrimView.this.player.seekTo(SSZMediaTrimView.this.frameView.getLeftThumbProgress());
                    return true;
                } else {
                    return false;
                }
            }

            // Copies the player's paused or playing state to the frame strip and to the action
            // listener. The strip also records whether playback was running, for later drags.
            public void onControlClick(ControlImageView controlImageView, long position) {
                if (SSZMediaTrimView.this.player.isPaused()) {
                    SSZMediaTrimView.this.frameView.setPlayStateWhenDrag(false);
                    SSZMediaTrimView.this.frameView.pause();
                    if (SSZMediaTrimView.this.actionListener != null) {
                        SSZMediaTrimView.this.actionListener.onDragPause();
                    }
                } else {
                    SSZMediaTrimView.this.frameView.setPlayStateWhenDrag(true);
                    SSZMediaTrimView.this.frameView.resume();
                    if (SSZMediaTrimView.this.actionListener != null) {
                        SSZMediaTrimView.this.actionListener.onDragResume();
                    }
                }

            }
        });
        this.pluginManager.addPlayer(this.controlView);
        this.player.setPlayerView(this.pluginManager);
        this.player.setEventListener(new ExtendedPlayEventListener() {
            public void onPlayStateChanged(int state) {
                // In repeat mode each completion adds a loop and playback seeks back to the left
                // thumb. With trimMaxTime 25000 and rightRange 10000, maxLoopCount is 2, so
                // loopCount goes 1, 2, 3 and then wraps to 0.
                if (state == 5) {
                    if (SSZMediaTrimView.this.repeatMode) {
                        ++SSZMediaTrimView.this.loopCount;
                    }

                    SSZMediaTrimView.this.player.seekTo(SSZMediaTrimView.this.frameView.getLeftThumbProgress());
                    if (SSZMediaTrimView.this.loopCount > SSZMediaTrimView.this.maxLoopCount) {
                        SSZMediaTrimView.this.loopCount = 0;
                    }

                    MediaLog.logDebug("SSZMediaTrimView", "video completed");
                }

            }
        });
        this.player.setListener(new PlayerEventListener() {
            public void onProgress(long cur, long total) {
                // Progress is ignored while the seek bar is being dragged, so the playhead does
                // not fight the user's finger.
                if (!SSZMediaTrimView.this.frameView.isSeekBarDragging()) {
                    // Position within the whole range, counting the clip loops already played
                    cur += (long)SSZMediaTrimView.this.loopCount * total;

                    SSZMediaTrimView.this.frameView.updateSeekBarRange(cur, true);
                    // When the mapped position reaches the right edge of the selection, playback
                    // jumps back to the left thumb and the loop count restarts. For example,
                    // loopCount 1, total 10000 and cur 4000 map to 14000, which triggers the jump
                    // if the right edge is 14000.
                    if (cur >= SSZMediaTrimView.this.frameView.getChooseRightTime()) {
                        if (SSZMediaTrimView.this.player.isPlaying()) {
                            SSZMediaTrimView.this.player.seekTo(SSZMediaTrimView.this.frameView.getLeftThumbProgress());
                        }

                        SSZMediaTrimView.this.loopCount = 0;
                    }

                }
            }
        });
    }

    public void inflateViews(Context context) {
        // attachToRoot is true, so the layout's views become children of this view. The listeners
        // are wired at once because topView and frameView now exist.
        View root = LayoutInflater.from(this.getContext()).inflate(ResourceIds.mediaTrimView, this, true);
        this.cropLayout = (TrimVideoViewCropLayout)root.findViewById(ViewIds.cropLayout);
        this.topView = (MediaTrimTopView)root.findViewById(ViewIds.topView);
        this.frameView = (MediaTrimFrameView)root.findViewById(ViewIds.frameView);
        this.setupTrimListeners();
    }

    public void stopScroll() {
        if (this.frameView != null) {
            this.frameView.release();
        }

    }

    /**
     * Does nothing before initPlayer.
     */
    public void setEffect(RenderInfo info) {
        if (this.player != null) {
            this.player.setEffectChain(info);
        }

    }

    /**
     * Sets the cover image, the snapshot model key and the effect chain from the entity. Each part
     * is skipped if it has not been created yet, so before initPlayer nothing is applied.
     */
    public void setEntity(MediaEditBottomBarEntity entity) {
        if (this.coverView != null) {
            this.coverView.setImageFromPath(entity.getCoverPath());
        }

        if (this.snapshotView != null) {
            this.snapshotView.setModelKey(MultDataConverter.instance.buildModelKey(entity));
        }

        if (this.player != null) {
            this.player.setEffectChain(MediaEditEffectBuilder.buildEffectChain(entity, true, false));
        }

    }

    /**
     * Takes effect only when set before loadTrimParams, which reads it to size the seek bar and
     * the loop count.
     */
    public void setRepeatMode(boolean isRepeateMode) {
        MediaLog.logDebug("SSZMediaTrimView", "repeate Mode = " + isRepeateMode);
        this.repeatMode = isRepeateMode;
    }

    public void setMediaTrimViewAction(MediaTrimViewAction listener) {
        this.actionListener = listener;
    }

    public void setOnMediaTrimViewListener(MediaTrimViewListener listener) {
        this.listener = listener;
    }

    public void setTopMargin(int topMarign) {
        // The cast requires topView's layout params to be LinearLayout params.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)this.topView.getLayoutParams();
        lp.topMargin = topMarign;
        this.topView.setLayoutParams(lp);
    }

    /**
     * Uses the player without a null check, so initPlayer must run first. It records whether
     * playback was running so that resumePlayback can restore it.
     */
    public void pausePlayback() {
        this.wasPlaying = this.player.isPlaying();
        if (this.frameView != null && this.wasPlaying) {
            this.frameView.pause();
        }

    }

    public void resumePlayback() {
        if (this.frameView != null && this.wasPlaying) {
            this.frameView.resume();
        }

    }

    /**
     * Loads with a fixed time offset that becomes the TrackInfo offset.
     */
    public void setTrimVideoParams(TrimVideoParams params) {
        this.loadTrimParams(params, -28.0F);
    }

    /**
     * The order matters. params is stored first because setupTrimFrameView reads this.params.
     * setupTrimFrameView also narrows repeatMode before the loop count below is computed.
     */
    public void loadTrimParams(final TrimVideoParams params, float timeOffset) {
        this.params = params;
        this.setupTrimFrameView(params);
        this.topView.bindParams(params);
        // The crop is applied only when a rect exists and both source dimensions are positive.
        if (params.getVisualCropRect() != null && params.getWidth() > 0 && params.getHeight() > 0) {
            this.cropLayout.applyCrop(params.getVisualCropRect(), params.getWidth(), params.getHeight());
        }

        if (this.repeatMode) {
            // For example, trimMaxTime 25000 and rightRange 10000 give ceil(2.5) - 1 = 2 extra
            // loops.
            this.maxLoopCount = (int)Math.ceil((double)((float)params.getTrimMaxTime() * 1.0F / (float)params.getRightRange())) - 1;
        }

        this.player.setStartPosition(params.getChooseLeftTime());
        String key = params.getJobId();
        // The render size comes from a cache keyed by the job id, and its first two entries are
        // used as width and height.
        int[] size = EditPageDataCache.getInstance().getRenderSize(key);
        this.player.setSize(size[0], size[1]);
        this.dataSource = new TrackInfo(params.getVideoPath(), timeOffset);
        if (this.snapshotView != null) {
            this.snapshotView.setSnapshotTime(params.getChooseLeftTime());
        }

        // Plays at once when there is no stitch id, or when the flag stored under this job's
        // business id is already set.
        if (params.getStitchId() == null || MagicPrefs.getBoolean(this.getContext(), MediaConfigUtil.getBusinessId4(params.getJobId()))) {
            this.player.playSource(this.dataSource);
        } else {
            // First stitch edit for this job: show the guide and hold playback until it is confirmed
            this.showStitchGuide();
            // Loads and prepares the source without playing it. The guide's confirm button starts
            // playback, and the saved flag keeps the guide from showing again for the same key.
            this.player.setMediaItem(this.dataSource);
            this.player.initPlayer();
            this.frameView.hideSeekBarLine();
            MagicPrefs.putBoolean(this.getContext(), true, MediaConfigUtil.getBusinessId4(params.getJobId()));
        }

    }

    private void setupTrimFrameView(TrimVideoParams params) {
        // Repeat mode is kept only when the clip is shorter than trimMaxTime. Otherwise one pass
        // already covers the limit.
        this.repeatMode = this.repeatMode && this.params.getRightRange() < this.params.getTrimMaxTime();
        this.frameView.setRepeatMode(this.repeatMode);
        this.frameView.initParams(params);
        this.frameView.loadFirstThumbs();
        this.frameView.startShootVideoThumbs(params.getVideoPath(), params.getWidth(), params.getHeight(), params.getLeftRange(), params.getRightRange());
        // Restoring the scroll is posted so that it runs after the strip set up below, on a later
        // message from the UI thread.
        if (this.hasScrollOffset()) {
            this.post(() -> {
                this.restoreScroll(params);
            });
        }

        // In repeat mode the bar spans trimMaxTime instead of the clip. For example, a 10000 clip
        // with a 25000 limit gives a bar of leftRange..25000.
        this.frameView.setRangeTime(params.getLeftRange(), this.repeatMode ? params.getTrimMaxTime() : params.getRightRange());
        this.frameView.initSeekBar(params);
        this.frameView.updateTimeFromParamsForce(params);
        this.frameView.setCurrentProgress(this.frameView.getCurLeftPos());
    }

    /**
     * Requires params to be set. It is true when either the saved scroll position or the saved
     * offset is non-zero.
     */
    public final boolean hasScrollOffset() {
        return this.params.getScrollPosition() != 0 || this.params.getOffset() != 0;
    }

    private void restoreScroll(TrimVideoParams params) {
        this.frameView.setScrollPos(params);
    }

    public final void setupTrimListeners() {
        // The top bar's next and close buttons are forwarded to the MediaTrimViewListener as
        // confirm and close.
        this.topView.setMediaTopViewCallback(new MediaTrimTopView.Callback() {
            public void onNext() {
                if (SSZMediaTrimView.this.listener != null) {
                    SSZMediaTrimView.this.listener.onConfirm();
                }

            }

            public void close() {
                if (SSZMediaTrimView.this.listener != null) {
                    SSZMediaTrimView.this.listener.onClose();
                }

            }
        });
        this.frameView.setMediaFrameViewListener(new MediaTrimFrameView.MediaFrameViewListener() {
            public boolean shouldRefreshOnRelease() {
                return TrimFrameHelper.isTrimEnabled(this);
            }

            public boolean interceptTimeText(String content, long time, boolean isShow) {
                return TrimFrameHelper.shouldShowHint(this, content, time, isShow);
            }

            public boolean interceptRangeChange(long left, long right, boolean recommend, boolean fromUser, RangeSeekBarView.Thumb thumb) {
                return TrimFrameHelper.isThumbDraggable(this, left, right, recommend, fromUser, thumb);
            }

            public void onRangeChanged(long fixedLeft, long fixedRight) {
                TrimFrameHelper.notifyTrimRange(this, fixedLeft, fixedRight);
            }

            public void onOriginPosChanged(int rawOriginPos) {
            }

            // Disables the play control during the drag, records whether the player was running
            // (not paused) and pauses it.
            public void onThumbPressed(RangeSeekBarView.Thumb thumb) {
                MediaLog.logDebug("SSZMediaTrimView", "onStartTrackingTouch");
                if (SSZMediaTrimView.this.controlView != null) {
                    SSZMediaTrimView.this.controlView.setEnabled(false);
                }

                if (SSZMediaTrimView.this.player != null) {
                    SSZMediaTrimView.this.frameView.setPlayStateWhenDrag( SSZMediaTrimView.this.player.isPaused() ^ true);
                    SSZMediaTrimView.this.player.pause();
                }

            }

            public void onSeek(long currentTime, boolean frompUser, boolean fromLine) {
                // In repeat mode the bar time is split into a loop count and a position within the
                // clip. With duration 10000, a time of 23000 gives loopCount 2 and 3000. A time
                // shorter than the clip, or an unknown duration, gives loopCount 0.
                if (SSZMediaTrimView.this.params != null && SSZMediaTrimView.this.repeatMode) {
                    long duration = SSZMediaTrimView.this.player.getDuration() ;
                    SSZMediaTrimView.this.loopCount = duration <= 0L || duration > currentTime ? 0 : (int)(currentTime / duration);
                    currentTime = duration > 0L ? currentTime % duration : currentTime;
                }

                if (SSZMediaTrimView.this.player != null) {
                    // The host hears only about seeks that come from the playhead line.
                    if (SSZMediaTrimView.this.actionListener != null && fromLine) {
                        SSZMediaTrimView.this.actionListener.onTrimRangeChanged((int)SSZMediaTrimView.this.frameView.getChooseLeftTime(), (int)SSZMediaTrimView.this.frameView.getChooseRightTime(), (int)currentTime);
                    }

                    // Auto-play happens only when the strip's scroll state is 0 and the seek bar
                    // is not being dragged.
                    boolean autoPlay = SSZMediaTrimView.this.frameView.getScrollState() == 0 && !SSZMediaTrimView.this.frameView.isSeekBarDragging();
                    SSZMediaTrimView.this.player.seekIfReady(currentTime, autoPlay);
                }

            }

            // Re-enables the control and moves the snapshot time to the left thumb. It then seeks
            // to the position matching the released thumb: the playhead for LINE, the left edge
            // for MIN, the right edge for MAX.
            public void onThumbReleased(RangeSeekBarView.Thumb thumb) {
                MediaLog.logDebug("SSZMediaTrimView", "onStopTrackingTouch");
                if (SSZMediaTrimView.this.controlView != null) {
                    SSZMediaTrimView.this.controlView.setEnabled(true);
                }

                if (SSZMediaTrimView.this.snapshotView != null) {
                    SSZMediaTrimView.this.snapshotView.setSnapshotTime(SSZMediaTrimView.this.frameView.getLeftThumbProgress());
                }

                if (SSZMediaTrimView.this.player != null) {
                    long playPos = 0L;
                    switch(thumb) {
                        case LINE:
                            playPos = SSZMediaTrimView.this.frameView.getPlayPos();
                            break;
                        case MIN:
                            playPos = SSZMediaTrimView.this.frameView.getCurLeftPos();
                            break;
                        case MAX:
                            playPos = SSZMediaTrimView.this.frameView.getCurRightPos();
                    }

                    SSZMediaTrimView.this.player.seekTo(playPos);
                    // If the frame view still reports a thumb drag, playback restarts. When
                    // PlayerTagUtils says playPos is the same player position, it restarts from
                    // the left thumb instead.
                    if (SSZMediaTrimView.this.frameView.isThumbDragging()) {
                        if (PlayerTagUtils.isSamePlayerPosition(playPos, SSZMediaTrimView.this.player)) {
                            SSZMediaTrimView.this.player.seekTo(SSZMediaTrimView.this.frameView.getLeftThumbProgress());
                        }

                        SSZMediaTrimView.this.player.start();
                    }

                    if (SSZMediaTrimView.this.actionListener != null && thumb.equals(RangeSeekBarView.Thumb.LINE)) {
                        SSZMediaTrimView.this.actionListener.onTrimRangeChanged((int)SSZMediaTrimView.this.frameView.getChooseLeftTime(), (int)SSZMediaTrimView.this.frameView.getChooseRightTime(), (int)SSZMediaTrimView.this.frameView.getPlayPos());
                    }
                }

            }

            public void onThumbDragged(RangeSeekBarView.Thumb thumb, boolean isLeftThumb) {
                if (SSZMediaTrimView.this.actionListener != null) {
                    SSZMediaTrimView.this.actionListener.onThumbChanged(thumb, isLeftThumb);
                }

            }

            public void onScrollStateChanged2(int newState, boolean isPaused) {
                MediaLog.logDebug("SSZMediaTrimView", "onScrollStateChange: newState = " + newState + ", playStateWhenDrag:" + isPaused);
                if (SSZMediaTrimView.this.controlView != null) {
                    SSZMediaTrimView.this.controlView.setEnabled(newState == 0);
                }

                // The snapshot time is refreshed only once scrolling returns to state 0.
                if (SSZMediaTrimView.this.snapshotView != null && newState == 0) {
                    SSZMediaTrimView.this.snapshotView.setSnapshotTime(SSZMediaTrimView.this.frameView.getLeftThumbProgress());
                }

                if (SSZMediaTrimView.this.player != null) {
                    // Any non-idle scroll state pauses playback and blocks the top bar buttons. On
                    // return to 0, playback restarts only if it was playing when the scroll began
                    // and the user did not pause it.
                    if (newState != 0) {
                        SSZMediaTrimView.this.setTemporaryStop(true);
                        SSZMediaTrimView.this.player.pause();
                        if (SSZMediaTrimView.this.actionListener != null) {
                            SSZMediaTrimView.this.actionListener.onScrollStateChanged(newState);
                        }
                    } else if (isPaused && !SSZMediaTrimView.this.frameView.isPausedByUser()) {
                        SSZMediaTrimView.this.player.start();
                        SSZMediaTrimView.this.frameView.resume();
                    }

                    if (newState == 0) {
                        SSZMediaTrimView.this.setTemporaryStop(false);
                    }

                }
            }
        });
    }

    /**
     * Blocks or allows the top bar buttons, so that next and close cannot fire while the strip is
     * scrolling.
     */
    public final void setTemporaryStop(boolean isStop) {
        MediaLog.logDebug("SSZMediaTrimView", "temporary Stop User Interaction = " + isStop);
        if (isStop) {
            this.topView.disableButtonClick();
        } else {
            this.topView.enableButtonClick();
        }

    }

    /**
     * Shows a guide dialog with an animation loaded from a URL, using the same drawable as its
     * failure image. Confirming dismisses it, starts the player and notifies the host. Cancelling
     * only logs.
     */
    public final void showStitchGuide() {
        GuideDialog dialog = new GuideDialog(this.getContext());
        dialog.loadAnimation(SysaLiaUrls.getLottieUrl() + "data_stitch_guide.json", DrawableRes2.stitchGuide);
        dialog.showFailImage(DrawableRes2.stitchGuide);
        dialog.setConfirmText(ResourceUtils.getString(StringRes2.stitchGuideConfirm));
        dialog.setContent(ResourceUtils.getString(StringRes2.stitchGuideContent));
        dialog.setDescription(ResourceUtils.getString(StringRes2.stitchGuideDescription));
        dialog.setListener(new GuideDialog.Callback2() {
            public void onConfirm(Dialog dia) {
                dialog.dismiss();
                SSZMediaTrimView.this.player.start();
                if (SSZMediaTrimView.this.actionListener != null) {
                    SSZMediaTrimView.this.actionListener.onStitchGuideDismissed();
                }

            }

            public void onCancel2(Dialog dia) {
                GuideDialogHelper.logCancel(this, dia);
            }
        });
        dialog.show();
        // The host is told after show() is called.
        if (this.actionListener != null) {
            this.actionListener.onStitchGuideShown();
        }

    }
}
