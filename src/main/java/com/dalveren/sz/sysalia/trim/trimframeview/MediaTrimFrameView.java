/*
 * Hosts a horizontal strip of video thumbnails beneath a RangeSeekBarView and converts thumb,
 * playhead and scroll positions into video times in milliseconds. initSizes fixes nine equal cells
 * from the screen width. initParams then derives the ms-per-pixel scale, cell count and scroll
 * range from the clip length and trim limits, and initSeekBar creates the seek bar once from those
 * values. Positions are converted one way throughout: (seek bar pixel + scrollPos) *
 * averageMsPerPx + rangeStartTime, clamped to rangeStartTime..rangeEndTime for seeks. Seek bar and
 * RecyclerView callbacks turn the result into seeks, range changes and time text for
 * MediaFrameViewListener, while thumbnails arrive asynchronously and are written into ThumbAdapter
 * slots.
 */
package com.dalveren.sz.sysalia.trim.trimframeview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.ThumbAdapter;

import app.context.ContextHolder;

import recording.CodecUtils;

import com.dalveren.sz.sysalia.SSZMediaJob;
import com.dalveren.sz.sysalia.SSZMediaManager;
import com.dalveren.sz.sysalia.trim.RangeSeekBarView;
import com.dalveren.sz.sysalia.trim.RangeSeekBarView.Thumb;
import com.dalveren.sz.sysalia.trim.data.TrimVideoParams;
import com.dalveren.sz.solnerix.SolneRixClip;
import com.dalveren.sz.solnerix.SolneRixTimeline;

import app.files.DisplayUtils;
import app.trim.TrimState;

import executor.TaskExecutor2;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;

import app.log3.MediaLog;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import app.ids.ResourceIds;
import app.ids.RoundCornerStyleable;
import app.ids.StringRes2;
import app.ids.ViewIds;

import resources.ResourceUtils;

import income.thumbnail.ThumbnailCallback;
import income.thumbnail.ThumbnailUtil;

import thumbnail.config.ThumbnailConfigBuilder;


import app.video3.ResultCallback;
import app.video3.ThumbnailExtractor;

/**
 * 视频预览的裁剪控件
 * <p>
 * 包括裁剪框和时间
 * <p>
 * 1.展示裁剪框
 * 2.随拖动刷新预览
 * 3.处理裁剪框的滚动等问题
 */
public class MediaTrimFrameView extends RelativeLayout {

    private static final String TAG = "MediaTrimFrameView";

    /**
     * Receives the seeks, range changes, time text and drag events the view produces. Most call
     * sites check it for null; seekTo is only reached from methods that have already checked it.
     */
    public interface MediaFrameViewListener {

        /**
         * Called by notifyMinPosChanged with the left thumb's video time, clamped to the range and
         * narrowed to int.
         */
        void onOriginPosChanged(int originPos);

        /**
         * Returning true makes setTimeText return before touching timeText, so the listener owns
         * the text.
         */
        boolean interceptTimeText(String time, long duration, boolean isPreviewState);

        /**
         * Returning true suppresses the minimum and maximum duration toasts in onRangeChangedFrom;
         * updateLeftAndRightRange runs either way.
         */
        boolean interceptRangeChange(long leftRange, long rightRange,
                boolean isSeekToCurrentPos, boolean isSeekToLastPos, Thumb scrollState);

        /**
         * Called from updateLeftAndRightRange only when the new left time is strictly below the
         * right time.
         */
        void onRangeChanged(long leftRange, long rightRange);

        /**
         * Called from seekTo after its 80 ms throttle; isThumbInTrickMode is always false there,
         * and overrideCheck is true when the throttle was bypassed.
         */
        void onSeek(long leftPos, boolean isThumbInTrickMode, boolean overrideCheck);

        /**
         * Gets every RecyclerView scroll state change along with the seek bar's
         * play-state-when-drag flag.
         */
        void onScrollStateChanged2(int scrollState, boolean playStateWhenDrag);

        void onThumbPressed(Thumb thumb);

        void onThumbReleased(Thumb thumb);

        /**
         * The boolean is the fromUser flag passed to rangeSeekListener.onRangeChanged.
         */
        void onThumbDragged(Thumb thumb, boolean isPlayStateWhenDrag);

        /**
         * Consulted only when onRangeChanged arrives with a null thumb; true makes the duration
         * text refresh.
         */
        boolean shouldRefreshOnRelease();
    }

    /**
     * Receives extracted bitmaps by slot index from ThumbnailExtractor and writes them into the
     * adapter. The view is held weakly, so once it has been collected, results are dropped.
     */
    public static class ThumbBitmapCallback implements ResultCallback<Bitmap, Integer> {
        public WeakReference<MediaTrimFrameView> viewRef;

        public ThumbBitmapCallback(final MediaTrimFrameView view) {
            this.viewRef = new WeakReference<>(view);
        }

        /**
         * In repeat mode only the first getTargetCounts slots are decoded; this fills slots
         * targetFrameCount..frameCount-1 by copying slot i % targetFrameCount, one every 100 ms.
         * With frameCount 9 and 3 target frames, slot 3 copies slot 0 after 100 ms and slot 8
         * copies slot 2 after 600 ms. Outside repeat mode, or after the view is gone, it does
         * nothing.
         */
        public final void scheduleRemainingThumbs() {
            final MediaTrimFrameView view = this.viewRef.get();
            if (view == null || !isRepeatMode(view)) {
                return;
            }
            final int targetFrameCount = MediaTrimFrameView.getTargetFrameCount(view);
            for (int i = targetFrameCount; i < getFrameCount(view); i++) {
                final int k = i;
                TaskExecutor2.getInstance().executeDelayed(() -> {
                    ThumbBitmapCallback.updateThumbAt(view, k, targetFrameCount);
                }, (i - targetFrameCount + 1) * 100);
            }
        }

        /**
         * A null bitmap is ignored, leaving that slot as it was. The follow-up step is triggered
         * by the arrival of index targetCount - 1, not by a count of results. In repeat mode it
         * schedules the copies; otherwise, if the adapter still reports pending items, it finishes
         * loading and posts a full refresh to the RecyclerView.
         */
        @Override
        public void onResult(final Bitmap bitmap, final Integer index) {
            if (this.viewRef.get() == null) {
                return;
            }
            final MediaTrimFrameView view = this.viewRef.get();
            if (bitmap == null) {
                return;
            }
            TaskExecutor2.getInstance().executeDelayed(new Runnable() {
                @Override
                public void run() {
                    getThumbAdapter(view).setThumbBitmap(1, index, bitmap);
                    if (isRepeatMode(view) && index == MediaTrimFrameView.getTargetFrameCount(view) - 1) {
                        scheduleRemainingThumbsOf(ThumbBitmapCallback.this);
                    } else if (getThumbAdapter(view).getPendingCount() > 0 && index == MediaTrimFrameView.getTargetFrameCount(view) - 1) {
                        getThumbAdapter(view).finishLoading();
                        getRecyclerView(view).post(new Runnable() {
                            @Override
                            public void run() {
                                getThumbAdapter(view).notifyDataSetChanged();
                            }
                        });
                    }
                }
            }, 0);
        }

        public static void scheduleRemainingThumbsOf(ThumbBitmapCallback callback) {
            callback.scheduleRemainingThumbs();
        }

        /**
         * Copies the bitmap held by slot i % targetFrameCount into slot i; with 3 target frames,
         * slot 7 receives slot 1's bitmap.
         */
        public static void updateThumbAt(MediaTrimFrameView view, int i, int targetFrameCount) {
            getThumbAdapter(view).setThumbBitmap(1, i, getThumbAdapter(view).getFrameAt(i % targetFrameCount).getBitmap());
        }
    }

    /**
     * Fills adapter slots in the order timeline frames come back, not by pts; errors, cancellation
     * and finish are only logged. shootTimelineThumbs creates a new instance per run, so each run
     * starts at slot 0.
     */
    public class ThumbFrameListener implements ThumbnailCallback {
        /**
         * Next slot to fill; read and advanced only inside tasks posted to the view.
         */
        public int index = 0;

        public WeakReference<MediaTrimFrameView> viewRef = null;

        public ThumbFrameListener(MediaTrimFrameView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void onThumbnail(long pts, int total, @Nullable SolneRixClip clip, final Bitmap bitmap) {
            MediaLog.logDebug("MediaTrimFrameView", " onThumbSuccess pts = " + pts + " index = " + total);
            final MediaTrimFrameView view = this.viewRef.get();
            if (view == null) {
                return;
            }
            // The adapter is changed only through view.post, so slot writes and refreshes run on
            // the UI thread.
            view.post(new Runnable() {
                @Override
                public void run() {
                    // index++ runs inside the posted task, so slots follow the order in which the
                    // UI thread runs those tasks. Every frame triggers a full notifyDataSetChanged.
                    getThumbAdapter(view).setThumbBitmap(1, index++, bitmap);
                    getThumbAdapter(view).notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onError(long pts, int total, int errorCode, @NonNull String errorMsg) {
            MediaLog.logDebug("MediaTrimFrameView", " onThumbFailed pts = " + pts + " index = " + total);
        }

        @Override
        public void onCancelled() {
            MediaLog.logDebug("MediaTrimFrameView", " onThumbCancel -----");
        }

        @Override
        public void onFinish() {
            MediaLog.logDebug("MediaTrimFrameView", " onThumbFinish -----");
        }
    }

    /**
     * Built in initRecyclerView with sidePadding, which is already set because initView calls
     * initSizes first.
     */
    public ThumbAdapter thumbAdapter;
    /**
     * Horizontal inset of the strip in px: 31 dp plus half of the pixels left over when the inner
     * width is cut into nine cells.
     */
    public int sidePadding;
    /**
     * Last params given to updateTimeFromParams; loadFirstThumbs, updateSelectTime and setTimeText
     * expect it to be set, and release uses it when present.
     */
    public TrimVideoParams trimParams;
    /**
     * 裁剪框容器
     */
    public LinearLayout seekBarContainer;
    public RecyclerView thumbRecycler;
    public RangeSeekBarView rangeSeekBar;
    public TextView timeText;
    public View leftLine;
    public View rightLine;

    public RelativeLayout menuLayout;
    public ImageView brButton;

    /**
     * Created in initSizes; does the bitmap extraction in loadThumbs and is reported and released
     * in release.
     */
    public ThumbnailExtractor thumbLoader;

    public MediaFrameViewListener mediaFrameViewListener;
    /**
     * Number of full cells: nine when the clip fits within the maximum duration, otherwise as many
     * as span the whole clip at the fixed scale.
     */
    public int frameCount;
    /**
     * 可滑动
     */
    public final boolean canScroll;
    /**
     * 每格宽度
     */
    public int frameWidth;
    /**
     * 4 dp, subtracted from the nine-cell width when initParams computes averageMsPerPx.
     */
    public int frameGap;
    /**
     * 总时长
     */
    public long totalDuration;
    /**
     * Milliseconds of video per pixel of strip; set by initParams and replaced by onWidthChanged
     * with initialRightTime divided by the seek bar width.
     */
    public float averageMsPerPx;
    /**
     * 选中区域的开始和结束时间
     */
    public long chooseLeftTime;
    public long chooseRightTime;
    /**
     * 初始，即进入界面默认选中的起始时间
     */
    public long initialLeftTime;
    /**
     * Length in ms that the nine visible cells stand for: the clip length, or the maximum duration
     * when the clip is longer or repeat mode applies.
     */
    public long initialRightTime;
    /**
     * 秒拍的最小时长
     */
    public long minShootDuration = 3000;
    /**
     * 秒拍的最大时长
     */
    public long maxShootDuration = 60000;
    /**
     * Largest allowed scrollPos in px; 0 means the strip does not scroll, and onScrolled then
     * skips the upper clamp.
     */
    public float scrollRange;
    /**
     * Set by initParams when the clip is longer than the maximum; enables the maximum-duration
     * toast for user drags.
     */
    public boolean overMaxDuration;
    /**
     * 未达到最后一个缩略图的距离
     */
    public int lessWidth;
    /**
     * Last computed position in ms; written by the seekTo* methods and updateSeekBarRange, or set
     * directly.
     */
    public long currentProgress;
    /**
     * Cells the adapter is asked to fill in loadFirstThumbs: frameCount for clips within the
     * maximum, frameCount + 1 for longer clips with a partial cell.
     */
    public int thumbCount;
    /**
     * Time of the last sent seek; Integer.MIN_VALUE means none and is far enough from any real
     * time that the next seekTo always passes the 80 ms check.
     */
    public long lastSeekPos = Integer.MIN_VALUE;
    /**
     * True after edge seeks and notifyMinPosChanged, false after seekToLinePos and resetSeekState;
     * updateSeekBarState hands it to resumeAnim.
     */
    public boolean seeking;
    /**
     * Start of the source window in ms, added to every converted position; together with
     * rangeEndTime it bounds the clamps. Both are 0 until setRangeTime runs, so all clamped
     * positions are 0 before then.
     */
    public long rangeStartTime;
    public long rangeEndTime;

    // 控制视频是否需要重复
    public boolean repeatMode = false;
    /**
     * In repeat mode, how many copies of the clip fill the maximum duration: ceil(max / clip),
     * e.g. 60000 over 20000 gives 3; otherwise 0.
     */
    public int repeatLoops = 0;

    /**
     * Latest RecyclerView scroll state, kept even before the seek bar exists.
     */
    public int scrollState = RecyclerView.SCROLL_STATE_IDLE;
    /*
     * 视频拖动条滑动距离
     *
     * */
    public float scrollPos = 0;
    /**
     * Scroll distance at the last onScrolled that got past the touchSlop check; smaller moves are
     * measured against it, so they add up.
     */
    public float lastScrollPos;
    /**
     * Scaled touch slop in px from ViewConfiguration, used as the smallest scroll change that
     * triggers a seek.
     */
    public int touchSlop;

    /**
     * Turns seek bar events into seeks, range updates, toasts and time text.
     */
    public final RangeSeekBarView.OnRangeSeekBarChangeListener rangeSeekListener =
            new RangeSeekBarView.OnRangeSeekBarChangeListener() {
                @Override
                public void onRangeChanged(final long start, final long end, final long pos,
                        final RangeSeekBarView.Thumb thumb, boolean restoredPos,
                        boolean fromUser) {
                    // The moved thumb decides the seek target: MIN and MAX seek to their edge and
                    // refresh the duration text, while LINE only seeks the playhead. restoredPos
                    // reaches seekTo as overrideCheck and bypasses the throttle. A null thumb only
                    // refreshes the text when the listener asks for it.
                    if (thumb != null) {
                        if (thumb.equals(Thumb.MIN)) {
                            seekToOriginPos(false, restoredPos);
                            updateSelectTime();
                        } else if (thumb.equals(Thumb.MAX)) {
                            seekToLastPos(restoredPos);
                            updateSelectTime();
                        } else if (thumb.equals(Thumb.LINE)) {
                            seekToLinePos(restoredPos);
                        }
                        if (mediaFrameViewListener != null) {
                            mediaFrameViewListener.onThumbDragged(thumb, fromUser);
                        }
                    } else {
                        if (mediaFrameViewListener != null && mediaFrameViewListener.shouldRefreshOnRelease()) {
                            updateSelectTime();
                        }
                    }
                }

                @Override
                public void onRangeChangedFrom(final RangeSeekBarView seekBarView,
                        final long start, final long end, final int type, boolean interceptTouch,
                        boolean fromUser, RangeSeekBarView.Thumb thumb) {
                    // True means show the toasts: either no listener exists or the listener did
                    // not consume the change.
                    boolean intercept = true;
                    if (mediaFrameViewListener != null) {
                        intercept = !mediaFrameViewListener.interceptRangeChange(start, end,
                                interceptTouch, fromUser, thumb);
                    }
                    if (intercept) {
                        // Durations are shown in whole seconds by integer division, e.g. 3000 ms
                        // gives 3 and 1500 ms gives 1. Drags of the LINE thumb never toast.
                        if (interceptTouch) { /// 拉动的时候 长度小于最小值
                            int originMinShootDuration = (int) (minShootDuration / 1000);
                            if (thumb != RangeSeekBarView.Thumb.LINE) {
                                Toast.makeText(getContext(), ResourceUtils.getString(StringRes2.trim_min_duration_tip, originMinShootDuration),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else if (overMaxDuration && fromUser) { /// 拉动的时候 长度大于最大值
                            int originMinShootDuration = (int) (maxShootDuration / 1000);
                            if (thumb != RangeSeekBarView.Thumb.LINE) {
                                Toast.makeText(getContext(), ResourceUtils.getString(StringRes2.trim_max_duration_tip, originMinShootDuration),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    // The chosen range is recomputed whether or not a toast was shown or the
                    // listener intercepted.
                    updateLeftAndRightRange();
                }

                @Override
                public void onSeekStart(RangeSeekBarView.Thumb thumb) {
                    // Resetting to the sentinel lets the first seek of the new drag through the 80
                    // ms throttle.
                    lastSeekPos = Integer.MIN_VALUE;
                    if (mediaFrameViewListener != null) {
                        mediaFrameViewListener.onThumbPressed(thumb);
                    }
                }

                @Override
                public void onSeekStop(RangeSeekBarView.Thumb thumb) {
                    if (mediaFrameViewListener != null) {
                        mediaFrameViewListener.onThumbReleased(thumb);
                    }
                    // On release of the right thumb, the seek bar is updated with chooseRightTime
                    // as the line position, in restored mode.
                    if (thumb == RangeSeekBarView.Thumb.MAX) {
                        updateSeekBarRange(getCurRightPos(), true);
                    }
                }

                @Override
                public void onAnimationRepeat2() {
                    // Each animation repeat seeks back to the left thumb, bypassing the throttle.
                    seekToOriginPos(true, true);
                }

                @Override
                public void onWidthChanged(float width) {
                    // A zero width keeps the earlier scale. Example: initialRightTime 60000 over
                    // 879 px gives about 68.26 ms per px.
                    if (width > 0) {
                        averageMsPerPx = initialRightTime * 1.0f / width;
                        MediaLog.logDebug(TAG, " MediaTrimmer onSizeChanged mAverageMsPx = " + averageMsPerPx + " ,maxThumbWidth=" + width);
                    }
                }

                @Override
                public void onResumeAfterStop() {
                    // Reports the left thumb's time again through onOriginPosChanged.
                    notifyMinPosChanged();
                }
            };

    /**
     * Returns {width, height} in px: the height is fixed at 45 dp and the width is scaled to the
     * video's aspect ratio with integer division. For example, 135 px high for a 1080x1920 video
     * gives 135*1080/1920 = 75 px wide. A height of 0 throws ArithmeticException.
     */
    public final int[] computeThumbSize(int width, int height) {
        int realThumbAreaWidth = DisplayUtils.getScreenWidth(ContextHolder.getContext()) - sidePadding * 2;
        int thumbMaxWidth = realThumbAreaWidth / 9;
        int thumbMaxHeight = DisplayUtils.dp2px(ContextHolder.getContext(), 45);
        thumbMaxWidth = thumbMaxHeight * width / height;
        return new int[]{thumbMaxWidth, thumbMaxHeight};
    }

    /**
     * Keeps scrollPos in step with the strip and re-seeks as it moves or settles.
     */
    public final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            // Recorded before the null check, so getScrollState is current even without a seek
            // bar.
            scrollState = newState;
            super.onScrollStateChanged(recyclerView, newState);
            MediaLog.logDebug(TAG, "newState = " + newState);
            if (rangeSeekBar == null) {
                return;
            }
            // When scrolling stops, the throttle is reset and a seek to the left thumb is forced,
            // so the settled position is always applied.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                lastSeekPos = Integer.MIN_VALUE;
                seekToOriginPos(false, true);
            }
            rangeSeekBar.onPlaybackVisibilityChanged(newState);
            if (mediaFrameViewListener != null) {
                mediaFrameViewListener.onScrollStateChanged2(newState, rangeSeekBar.isPlayStateWhenDrag());
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (rangeSeekBar == null) {
                return;
            }
            // scrollPos takes the raw distance even for moves under touchSlop; only the range
            // update and seek are skipped. lastScrollPos stays put, so small moves accumulate
            // until they exceed the slop.
            float scrollDistance = computeScrollDistance();
            scrollPos = scrollDistance;
            if (Math.abs(lastScrollPos - scrollDistance) < touchSlop) {
                return;
            }
            MediaLog.logInfo(TAG, "scrollPos = " + scrollPos);
            // Clamps into 0..scrollRange; e.g. with scrollRange 879, a distance of 900 becomes
            // 879.
            if (scrollPos >= 0f) {
                scrollPos = Math.max(0f, scrollPos);   // prevent left beyond screen
                if (scrollRange > 0) { // scrollRange <=0 表示不需要滚动
                    scrollPos = Math.min(scrollPos, scrollRange); // prevent right beyond
                }
                updateLeftAndRightRange();
                // Uses the throttled seek, so changes under 80 ms of video are not sent.
                seekToOriginPos(false, false);
            }
            lastScrollPos = scrollDistance;
        }
    };

    /**
     * Converts the first visible item into a pixel distance, treating item 0 as sidePadding wide
     * and every later item as wide as the first visible one. Example: position 3, width 99,
     * sidePadding 94 and left -20 give 2*99 + 94 + 20 = 312. A view must be laid out at that
     * position; with none, findViewByPosition returns null.
     */
    public final int computeScrollDistance() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) thumbRecycler.getLayoutManager();
        int pos = layoutManager.findFirstVisibleItemPosition();
        View firstVisibleChildView = layoutManager.findViewByPosition(pos);
        int itemWidth = firstVisibleChildView.getWidth();
        MediaLog.logInfo(TAG, "position = " + pos + "    left = " + firstVisibleChildView.getLeft());
        if (pos == 0) {
            return Math.abs(firstVisibleChildView.getLeft());
        } else {
            return (pos - 1) * itemWidth + sidePadding - firstVisibleChildView.getLeft();
        }
    }

    /**
     * Converts the left thumb like seekToOriginPos but reports it through onOriginPosChanged
     * instead of seeking. Example: min 100 px, scrollPos 200, 68.26 ms/px and rangeStartTime 0
     * give 20478 ms, which is then clamped to the range.
     */
    public final void notifyMinPosChanged() {
        seeking = true;
        float minValue = rangeSeekBar != null ? rangeSeekBar.getMinPosValue() : 0;
        long leftPos = (long) ((minValue + scrollPos) * averageMsPerPx);
        long callBackOriginPos = leftPos + rangeStartTime;
        callBackOriginPos = Math.min(Math.max(rangeStartTime, callBackOriginPos), rangeEndTime);
        if (callBackOriginPos >= 0 && mediaFrameViewListener != null) {
            MediaLog.logInfo(TAG, "callBackOriginPos = " + callBackOriginPos + "   minValue = " + minValue + "   scrollPos = " + scrollPos);
            mediaFrameViewListener.onOriginPosChanged((int) callBackOriginPos);
        }
    }

    public MediaTrimFrameView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * canScroll is read from the XML attributes (default true) before initView, since
     * initRecyclerView uses it to decide whether to add overscroll.
     */
    public MediaTrimFrameView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, RoundCornerStyleable.MediaTrimFrameView, defStyleAttr, defStyleAttr);
        canScroll = a.getBoolean(RoundCornerStyleable.MediaTrimFrameView_canScroll, true);
        a.recycle();
        initView(context);
    }

    /**
     * Order matters: initSizes needs leftLine and rightLine bound, and initRecyclerView builds the
     * adapter with the sidePadding that initSizes computes.
     */
    public void initView(Context context) {
        LayoutInflater.from(getContext()).inflate(ResourceIds.layout_media_trim_frame_view, this, true);
        seekBarContainer = findViewById(ViewIds.lyt_seek_bar);
        timeText = findViewById(ViewIds.tv_time);

        leftLine = findViewById(ViewIds.left_line);
        rightLine = findViewById(ViewIds.right_line);
        menuLayout = findViewById(ViewIds.lyt_br_menu);
        brButton = findViewById(ViewIds.iv_br_btn);
        initSizes(context);
        initRecyclerView();
    }

    /**
     * Divides the screen width minus two 31 dp margins into nine cells and gives half the leftover
     * pixels to sidePadding and to each edge line. Example with 93 px margins on a 1080 px screen:
     * 894 / 9 gives 99 px cells with remainder 3 and perSize 1, so sidePadding is 94 and each line
     * is 20 dp + 1 px. A remainder of 1 gives perSize 0 and leaves everything unchanged.
     */
    public final void initSizes(Context context) {
        int screenW = DisplayUtils.getScreenWidth(getContext());
        int originMargin = DisplayUtils.dp2px(getContext(), 31);
        int newMargin = originMargin;
        int frameCount = 9;
        sidePadding = originMargin;
        frameGap = DisplayUtils.dp2px(getContext(), 4);
        frameWidth = (screenW - newMargin * 2) / frameCount;
        int remainWidth = (screenW - newMargin * 2) % frameCount;
        int perSize = remainWidth / 2;
        if (perSize != 0) {
            sidePadding = sidePadding + perSize;
            int changeSize = perSize;
            int lineOriginWidth = DisplayUtils.dp2px(getContext(), 20);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) leftLine.getLayoutParams();
            layoutParams.width = lineOriginWidth + changeSize;
            leftLine.setLayoutParams(layoutParams);

            layoutParams = (LinearLayout.LayoutParams) rightLine.getLayoutParams();
            layoutParams.width = lineOriginWidth + changeSize;
            rightLine.setLayoutParams(layoutParams);
        }

        thumbLoader = new ThumbnailExtractor();

        ViewConfiguration conf = ViewConfiguration.get(context);
        touchSlop = conf.getScaledTouchSlop();
    }

    /**
     * Picks one of three layouts from the clip length (right range minus left range) and the trim
     * limits. It needs frameWidth and frameGap from initSizes and repeatMode from setRepeatMode.
     * It must run before initSeekBar, which reads initialLeftTime, initialRightTime and the
     * duration limits.
     */
    public void initParams(TrimVideoParams params) {
        initialLeftTime = 0;
        totalDuration = params.getRightRange() - params.getLeftRange();
        minShootDuration = params.getTrimMinTime();
        maxShootDuration = params.getTrimMaxTime();
        MediaLog.logDebug("===trim5===", "mDuration=" + totalDuration + " ,minShootDuration=" + minShootDuration + " ,maxShootDuration=" + maxShootDuration + " ,choseRight=" + params.getChooseRightTime());
        int targetFrameCount = 9;
        // Repeat: nine cells stand for the full maximum duration, and repeatLoops counts how often
        // the clip fits into it; a 20000 ms clip with a 60000 ms maximum gives 3.
        if (totalDuration <= maxShootDuration && repeatMode) {  // 视频时长不超过最大时长且允许循环播放
            this.repeatLoops = (int) Math.ceil(params.getTrimMaxTime() * 1.0f / totalDuration);
            this.frameCount = targetFrameCount;
            initialRightTime = params.getTrimMaxTime();
            thumbCount = frameCount;
            averageMsPerPx = initialRightTime * 1.0f / (frameWidth * frameCount - frameGap);
        } else if (totalDuration <= maxShootDuration) {
            this.frameCount = targetFrameCount;
            initialRightTime = totalDuration;
            thumbCount = frameCount;
            averageMsPerPx = totalDuration * 1.0f / (frameWidth * frameCount - frameGap);
        } else {
            // Clip longer than the maximum: the nine visible cells show maxShootDuration and extra
            // cells continue the strip. Example with 120000 ms and a 60000 maximum: the scale is
            // 60000 / 879 ≈ 68.26 and frameCount is (1758 + 12) / 99 = 17. lessWidth is about 75 +
            // 12 = 87, so thumbCount is 18.
            overMaxDuration = true;
            this.frameCount = (int) ((totalDuration * 1.0f / (maxShootDuration * 1.0f)) * targetFrameCount);
            initialRightTime = maxShootDuration;
            averageMsPerPx = (maxShootDuration * 1.0f / (frameWidth * targetFrameCount - frameGap));
            MediaLog.logDebug(TAG, " MediaTrimmer initParams mAverageMsPx = " + averageMsPerPx);
            frameCount = (int) ((totalDuration / averageMsPerPx + frameGap) / frameWidth);
            lessWidth = (int) ((totalDuration - (frameCount * frameWidth * averageMsPerPx)) / averageMsPerPx) + frameGap;
            if (lessWidth >= 1) {
                thumbCount = frameCount + 1;
                MediaLog.logInfo(TAG, "lessWidth = " + lessWidth);
                if (thumbAdapter != null) {
                    thumbAdapter.setLessWidth(lessWidth);
                }
            }
        }
        // Scroll range is the strip beyond the nine visible cells, partial cell included: about 87
        // + 8 * 99 = 879 px in the example above. Clips that fit get 0.
        if (this.frameCount > targetFrameCount) {
            scrollRange = lessWidth + (this.frameCount - targetFrameCount) * frameWidth;
        } else {
            scrollRange = 0;
        }
    }

    /**
     * Builds the seek bar once; later calls return at once. chooseLeftTime and chooseRightTime are
     * seeded only if a listener is already set, from trimParams or else from the initial window.
     * Equal minimum and maximum durations select the constructor with the extra true flag. A saved
     * normalized range narrower than 0..1 is restored without animation.
     */
    public void initSeekBar(TrimVideoParams trimParams) {
        if (rangeSeekBar != null) return;
        if (mediaFrameViewListener != null) {
            chooseLeftTime = trimParams == null ? initialLeftTime : trimParams.getChooseLeftTime();
            chooseRightTime = trimParams == null ? initialRightTime : trimParams.getChooseRightTime();
        }
        if (maxShootDuration == minShootDuration) {
            rangeSeekBar = new RangeSeekBarView(getContext(), initialLeftTime, initialRightTime, true);
        } else {
            rangeSeekBar = new RangeSeekBarView(getContext(), initialLeftTime, initialRightTime);
        }
        rangeSeekBar.setSelectedMinValue(initialLeftTime);
        rangeSeekBar.setSelectedMaxValue(initialRightTime);
        rangeSeekBar.setMinShootTime(minShootDuration);
        rangeSeekBar.setNotifyWhileDragging(true);
        rangeSeekBar.setOnRangeSeekBarChangeListener(rangeSeekListener);
        seekBarContainer.addView(rangeSeekBar);

        if (trimParams != null && (trimParams.getNormalizedMinValue() > 0 || trimParams.getNormalizedMaxValue() < 1)) {
            rangeSeekBar.setNormalizedValuesNoAnim(trimParams.getNormalizedMinValue(), trimParams.getNormalizedMaxValue());
        }
    }

    /**
     * Same as updateTimeFromParams with isPreviewState true.
     */
    public void updateTimeFromParamsForce(TrimVideoParams params) {
        updateTimeFromParams(params, true);
    }

    /**
     * Stores params for later reads and chooses what to show. When right exceeds left, it shows
     * the chosen range; otherwise it shows the whole source if that fits the maximum and this is a
     * preview, or else 0..maximum. Example: nothing chosen, a 90000 ms source and a 60000 ms
     * maximum give duration 60000, formatted from 0 to 60000.
     */
    public void updateTimeFromParams(TrimVideoParams params, boolean isPreviewState) {
        trimParams = params;
        String time;
        long duration;
        if (params.getChooseRightTime() > params.getChooseLeftTime()) {
            duration = params.getChooseRightTime() - params.getChooseLeftTime();
            time = ThumbnailExtractor.formatDuration(params.getChooseLeftTime(), params.getChooseRightTime());
        } else {
            long totalDuration = params.getRightRange() - params.getLeftRange();
            if (totalDuration <= params.getTrimMaxTime() && isPreviewState) {  // 原视频时长小于最大秒拍时长
                duration = params.getRightRange() - params.getLeftRange();
                time = ThumbnailExtractor.formatDuration(params.getLeftRange(), params.getRightRange());
            } else {
                duration = params.getTrimMaxTime();
                time = ThumbnailExtractor.formatDuration(0, params.getTrimMaxTime());
            }
        }
        setTimeText(time, duration, isPreviewState);
    }

    /**
     * The layout manager asks canScroll on each scroll check, and overscroll bounce is added only
     * when scrolling is allowed. The adapter receives sidePadding, matching the sidePadding term
     * in computeScrollDistance.
     */
    public final void initRecyclerView() {
        thumbRecycler = findViewById(ViewIds.rv_thumbs);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return canScroll;
            }
        };
        thumbRecycler.setLayoutManager(linearLayoutManager);
        if (canScroll) {
            OverScrollDecoratorHelper.setUpOverScroll(thumbRecycler, OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL);
        }
        thumbAdapter = new ThumbAdapter(getContext(), sidePadding);
        thumbRecycler.setAdapter(thumbAdapter);
        thumbRecycler.addOnScrollListener(scrollListener);
    }

    public void invalidateSeekBar() {
        if (rangeSeekBar != null) {
            rangeSeekBar.invalidate();
        }
    }

    public void pause() {
        if (rangeSeekBar != null) {
            rangeSeekBar.pauseAnim();
        }
    }

    public void resume() {
        if (rangeSeekBar != null) {
            rangeSeekBar.resumeAnim(true);
        }
    }

    public boolean isPausedByUser() {
        return !isThumbDragging();
    }

    public boolean isThumbDragging() {
        return rangeSeekBar != null ? rangeSeekBar.isPlayStateWhenDrag() : false;
    }

    public boolean isSeekBarDragging() {
        return rangeSeekBar != null && rangeSeekBar.isDragging();
    }

    public void showForegroundColor() {
        if (rangeSeekBar != null) {
            rangeSeekBar.setNeedForegroundColor(true);
        }
    }

    /**
     * Drops a seek within 80 ms of the last sent one unless overrideCheck is set. Example: after
     * 5000, 5060 is dropped and 5100 is sent. Every caller checks the listener for null before
     * calling.
     */
    public final void seekTo(long pos, boolean overrideCheck) {
        if (overrideCheck || Math.abs(pos - lastSeekPos) > 80) {
            lastSeekPos = pos;
            mediaFrameViewListener.onSeek(pos, false, overrideCheck);
        }
    }

    /**
     * Stops the seek bar animation, reports the track to the loader when params are known,
     * releases its retriever, then destroys the adapter. Each step is skipped when its object is
     * null.
     */
    public void release() {
        if (rangeSeekBar != null) {
            rangeSeekBar.releaseAnimation();
        }

        if (thumbLoader != null) {
            if (trimParams != null) {
                thumbLoader.reportTrack(trimParams.getVideoPath(), trimParams.getWidth(), trimParams.getHeight());
            }
            thumbLoader.releaseCurrentRetriever();
        }

        if (thumbAdapter != null) {
            thumbAdapter.onDestroy();
        }
    }

    /**
     * Only with a seek bar: clears seeking, so a later updateSeekBarState resumes with false.
     */
    public void resetSeekState() {
        if (rangeSeekBar != null) {
            seeking = false;
            rangeSeekBar.pauseAnim();
        }
    }

    public boolean isSeekBarActive() {
        if (rangeSeekBar == null) {
            return false;
        }
        return rangeSeekBar.isTouching();
    }

    public void hideSeekBarLine() {
        if (rangeSeekBar != null) {
            rangeSeekBar.syncLineToPlayback();
        }
    }

    /**
     * Resumes the animation with the seeking flag left by the last seek method.
     */
    public void updateSeekBarState() {
        if (rangeSeekBar != null) {
            rangeSeekBar.resumeAnim(seeking);
        }
    }

    /**
     * Right-edge counterpart of seekToOriginPos; isThumbInTrickMode reaches seekTo as
     * overrideCheck, so true bypasses the throttle.
     */
    public final void seekToLastPos(boolean isThumbInTrickMode) {  // 由maxValue计算出true最后的视频时间位置
        seeking = true;
        float maxValue = rangeSeekBar != null ? rangeSeekBar.getMaxPosValue() : 0;
        long rightPos = (long) ((maxValue + scrollPos) * averageMsPerPx);
        long seekToVideoLastPos = rightPos + rangeStartTime;
        // Clamping keeps the seek inside the source window: with range 10000..40000, a computed
        // 45000 becomes 40000.
        seekToVideoLastPos = Math.min(Math.max(rangeStartTime, seekToVideoLastPos), rangeEndTime);
        if (seekToVideoLastPos >= 0 && mediaFrameViewListener != null) {
            MediaLog.logInfo(TAG, "seekToVideoLastPos = " + seekToVideoLastPos + "   maxValue = " + maxValue + "   scrollPos = " + scrollPos);
            currentProgress = seekToVideoLastPos;
            seekTo(seekToVideoLastPos, isThumbInTrickMode);
        }
    }

    /**
     * isRestoredPos reaches seekTo as overrideCheck, so a true value bypasses the throttle.
     */
    public final void seekToOriginPos(boolean isThumbInTrickMode, boolean isRestoredPos) { // 由minValue计算出true最后视频时间位置
        seeking = true;
        float minValue = rangeSeekBar != null ? rangeSeekBar.getMinPosValue() : 0;
        long leftPos = (long) ((minValue + scrollPos) * averageMsPerPx);
        long seekToVideoOriginPos = leftPos + rangeStartTime;
        seekToVideoOriginPos = Math.min(Math.max(rangeStartTime, seekToVideoOriginPos), rangeEndTime);
        if (seekToVideoOriginPos >= 0 && mediaFrameViewListener != null) {
            MediaLog.logInfo(TAG, "seekToVideoOriginPos = " + seekToVideoOriginPos + "   minValue = " + minValue + "   scrollPos = " + scrollPos);
            currentProgress = seekToVideoOriginPos;
            seekTo(seekToVideoOriginPos, isRestoredPos);
        }
    }

    /**
     * Unlike the edge seeks, this clears seeking, so updateSeekBarState resumes with false
     * afterwards.
     */
    public final void seekToLinePos(boolean isRestoredPos) {  // 由lineValue计算true出最后的视频时间位置
        seeking = false;
        float lineValue = rangeSeekBar != null ? rangeSeekBar.getLinePosValue() : 0;

        long seekToVideoPosition = (long) ((lineValue + scrollPos) * averageMsPerPx);
        seekToVideoPosition = seekToVideoPosition + rangeStartTime;  // 计算出相对宿主视频的位置
        seekToVideoPosition = Math.min(Math.max(rangeStartTime, seekToVideoPosition), rangeEndTime);
        if (seekToVideoPosition >= 0 && mediaFrameViewListener != null) {
            MediaLog.logInfo(TAG, "seekToVideoPosition = " + seekToVideoPosition + "   lineValue = " + lineValue + "   scrollPos = " + scrollPos);
            currentProgress = seekToVideoPosition;
            seekTo(seekToVideoPosition, isRestoredPos);
        }
    }

    /**
     * 根据播放位置更新拖动条的进度
     */
    public void updateSeekBarRange(long linePos, boolean isRestoredPos) {
        // Converts both thumbs with the same formula, unclamped, and passes them with the line
        // position to the seek bar: updatePlaybackProgress in restored mode, updateProgress
        // otherwise.
        if (rangeSeekBar != null) {
            currentProgress = linePos;

            float minValue = rangeSeekBar.getMinPosValue();
            float maxValue2 = rangeSeekBar.getMaxPosValue();
            long newMinPos = (long) ((minValue + scrollPos) * averageMsPerPx) + rangeStartTime;
            long newMaxPos = (long) ((maxValue2 + scrollPos) * averageMsPerPx) + rangeStartTime;

            if (isRestoredPos) {
                rangeSeekBar.updatePlaybackProgress(linePos, newMinPos, newMaxPos);
            } else {
                rangeSeekBar.updateProgress(linePos, newMinPos, newMaxPos);
            }
        }
    }

    /**
     * Sets the source window the strip maps onto; call it before any seek, since both bounds start
     * at 0.
     */
    public void setRangeTime(long leftRangeTime, long rightRangeTime) {
        MediaLog.logInfo(TAG, "setRangTIme leftRangeTime = " + leftRangeTime + "; rightRangeTime = " + rightRangeTime);
        rangeStartTime = leftRangeTime;
        rangeEndTime = rightRangeTime;
    }

    /**
     * The listener can take over the text. At 61000 ms or more, the preformatted string is shown;
     * shorter selections are shown as seconds with one decimal.
     */
    public final void setTimeText(String timeText, long selectVideoDuration, boolean isPreviewState) {
        MediaLog.logInfo(TAG, "setTimeText" + selectVideoDuration);
        String realSelectTime = "";
        if (mediaFrameViewListener != null && mediaFrameViewListener.interceptTimeText(timeText, selectVideoDuration, isPreviewState)) {
            return;
        }
        if (selectVideoDuration >= 61000) {
            this.timeText.setText(ResourceUtils.getString(StringRes2.trim_selected_time, timeText));
        } else {
            /*
              时间展示规则
              < 最小秒拍时长 floor
              (最小秒拍时长, 最小秒拍时长 + 50ms) 原始值
              其他 ceil
             */
            double duration = Math.ceil(selectVideoDuration / 100f) / 10.0;
            // The default rounds up to 0.1 s: 3041 ms gives ceil(30.41) = 31, shown as "3.1".
            // String.format uses the default locale, so the decimal mark may be a comma.
            realSelectTime = String.format("%.1f", duration);
            // The job's camera minimum switches the rounding. Below it the value is floored (2999
            // gives "2.9"), and strictly between it and 50 ms above it the exact value is printed
            // to one decimal. With no job, the ceiling stays.
            SSZMediaJob job = SSZMediaManager.getInstance().getJob(trimParams.getJobId());
            if (job != null) {
                long shootMinDuration = job.getGlobalConfig().getCameraConfig().getMinDuration();
                if (selectVideoDuration < shootMinDuration) {
                    realSelectTime = String.format("%.1f", Math.floor(selectVideoDuration / 100f) / 10.0);
                } else if (selectVideoDuration > shootMinDuration && selectVideoDuration < shootMinDuration + 50) {
                    realSelectTime = String.format("%.1f", selectVideoDuration / 1000f);
                }
            }
            // Below minShootDuration, the text shows the minimum itself, formatted by
            // formatDuration, instead of the real length.
            if (selectVideoDuration < minShootDuration) {
                realSelectTime = ThumbnailExtractor.formatDuration(0, minShootDuration);
                this.timeText.setText(ResourceUtils.getString(StringRes2.trim_selected_seconds, realSelectTime));
            } else {
                this.timeText.setText(ResourceUtils.getString(StringRes2.trim_selected_seconds, realSelectTime));
            }
        }
    }

    /**
     * Left thumb's time without clamping, unlike getPlayPos.
     */
    public long getLeftThumbProgress() {
        float minValue = rangeSeekBar != null ? rangeSeekBar.getMinPosValue() : 0;
        long leftPos = (long) ((minValue + scrollPos) * averageMsPerPx);
        return leftPos + rangeStartTime;
    }

    /**
     * Playhead line's time, clamped to the source window.
     */
    public long getPlayPos() {
        float lineValue = rangeSeekBar != null ? rangeSeekBar.getLinePosValue() : 0;
        long rightPos = (long) ((lineValue + scrollPos) * averageMsPerPx);
        long seekToVideoLastPos = rightPos + rangeStartTime;
        seekToVideoLastPos = Math.min(Math.max(rangeStartTime, seekToVideoLastPos), rangeEndTime);
        MediaLog.logInfo(TAG, "getPlayPos = " + seekToVideoLastPos);
        return seekToVideoLastPos;
    }

    /**
     * Left edge in px of the first visible cell; 0 when no view is laid out for it.
     */
    public int getScrollOffset() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) thumbRecycler.getLayoutManager();
        View firstVisibleChildView = layoutManager.findViewByPosition(layoutManager.findFirstVisibleItemPosition());
        return firstVisibleChildView == null ? 0 : firstVisibleChildView.getLeft();
    }

    /**
     * Adapter position of the first visible cell, or RecyclerView.NO_POSITION when nothing is
     * shown.
     */
    public int getScrollPosition() {
        return ((LinearLayoutManager) thumbRecycler.getLayoutManager()).findFirstVisibleItemPosition();
    }

    /**
     * Snapshot for restoring later. The normalized values are 0 when the seek bar does not exist
     * yet. In the TrimState the sticker duration page reads: the normalized range in
     * start/endPosition, the left/right times in start/endTime, the playhead in duration, and the
     * scroll x, position and offset in density, frameWidth and frameHeight.
     */
    public TrimState getTrimFrameViewData() {
        TrimState s = new TrimState();
        s.startTime = getCurLeftPos();
        s.endTime = getCurRightPos();
        s.endPosition = rangeSeekBar == null ? 0 : rangeSeekBar.getNormalizedMaxValue();
        s.startPosition = rangeSeekBar != null ? rangeSeekBar.getNormalizedMinValue() : 0;
        s.frameHeight = getScrollOffset();
        s.density = getScrollPos();
        s.frameWidth = getScrollPosition();
        s.duration = getPlayPos();
        return s;
    }

    /**
     * Re-enables thumb drawing and redraws, then refreshes the text in non-preview mode, which
     * shows the chosen range or, with none, 0..maximum.
     */
    public void resetParams(TrimVideoParams trimParams) {
        setNeedDrawThumb(true);
        invalidateSeekBar();
        updateTimeFromParams(trimParams, false);
    }


    /**
     * Number of thumbnails actually decoded: in repeat mode, one loop's share, ceil(frameCount /
     * repeatLoops), e.g. 9 and 3 give 3 and 9 and 2 give 5; otherwise frameCount.
     */
    private int getTargetCounts() {
        return repeatMode && repeatLoops > 0 ? (int) Math.ceil(frameCount * 1.0f / repeatLoops) : frameCount;
    }

    public void loadThumbs(final Context context, final Uri videoUri, final int videoWidth, final int videoHeight, final long leftSeconds, final long rightSeconds, boolean isPreview) {
        // 目标帧数少于2时，不加载缩略图
        if (getTargetCounts() < 2) return;
        // One ninth of the span; above 500 ms the extraction end moves 500 ms earlier, e.g.
        // 0..30000 gives a 3333 ms interval and frames from 0..29500.
        long frameInterval = (rightSeconds - leftSeconds) / 9;
        MediaLog.logDebug(TAG, "onVideoPrepared: frameInterval = " + frameInterval);
        long endTime = 0;
        if (frameInterval > 500) { // 去尾
            endTime = 500;
        }
        LinkedHashMap<Integer, Long> threadMap = new LinkedHashMap<>();
        ThumbBitmapCallback bitmapCallback = new ThumbBitmapCallback(this);
        int realThumbAreaWidth = DisplayUtils.getScreenWidth(context) - sidePadding - sidePadding;
        int thumbMaxWidth = realThumbAreaWidth / 9;
        int thumbMaxHeight = DisplayUtils.dp2px(context, 45);
        // Same sizing as computeThumbSize: 45 dp high, with the width taken from the aspect ratio.
        thumbMaxWidth = thumbMaxHeight * videoWidth / videoHeight;
        final int targetCounts = getTargetCounts();
        // Decode type 1 selects startFfmpegExtract and any other value selects extractFramesStart.
        // Both get the same size, count, window, a new empty LinkedHashMap and the weakly holding
        // callback.
        if (CodecUtils.getDecodeType(videoUri.getPath()) == 1) {
            MediaLog.logInfo(TAG, "softDecode shootVideoThumbInBackgroundFFmpeg");
            thumbLoader.startFfmpegExtract(context.getApplicationContext(), thumbMaxWidth, thumbMaxHeight,
                    videoUri, targetCounts, leftSeconds, rightSeconds - endTime, threadMap,
                    bitmapCallback);
        } else {
            MediaLog.logInfo(TAG, "softDecode shootVideoThumbInBackground");
            thumbLoader.extractFramesStart(context.getApplicationContext(), thumbMaxWidth, thumbMaxHeight,
                    videoUri, targetCounts, leftSeconds, rightSeconds - endTime, threadMap,
                    bitmapCallback);
        }
    }

    /**
     * A null or empty path only logs; otherwise loadThumbs runs later on the UI thread through
     * post, with the path parsed as a Uri.
     */
    public void startShootVideoThumbs(final String path, final int videoWidth, final int videoHeight, final long leftSeconds, final long rightSeconds) {
        if (TextUtils.isEmpty(path)) {
            MediaLog.logNotice(TAG, " startShootVideoThumbs error-----");
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                loadThumbs(getContext(), Uri.parse(path), videoWidth, videoHeight, leftSeconds, rightSeconds, true);
                MediaLog.logInfo(TAG, "frame mDuration : " + totalDuration);
            }
        });
    }

    /**
     * Asks the adapter to fill thumbCount cells from the chosen left time. trimParams is read when
     * the posted task runs, so updateTimeFromParams must have stored it by then.
     */
    public void loadFirstThumbs() {
        post(new Runnable() {
            @Override
            public void run() {
                getThumbAdapter(MediaTrimFrameView.this).loadFirstThumbs(getContext(),
                        getTrimParams(MediaTrimFrameView.this).getVideoPath(),
                        getThumbCount(MediaTrimFrameView.this),
                        getTrimParams(MediaTrimFrameView.this).getWidth(),
                        getTrimParams(MediaTrimFrameView.this).getHeight(),
                        getTrimParams(MediaTrimFrameView.this).getChooseLeftTime());
                MediaLog.logInfo(TAG, "frame mDuration : " + totalDuration);
            }
        });
    }

    /**
     * First stage of the timeline load: ShootThumbsTask renders one frame at time 0 and
     * ThumbCallback copies it into every slot. Its onFinish then calls shootTimelineThumbs for the
     * real frames. A null timeline does nothing.
     */
    public void loadTimelineThumbs(final SolneRixTimeline solneRixTimeline, final int sspThumbMaxWidth, final int sspThumbMaxHeight, final int videoWidth, final int videoHeight) {
        if (solneRixTimeline == null) return;
        ShootThumbsTask runnable = new ShootThumbsTask(this, videoWidth, videoHeight, solneRixTimeline, sspThumbMaxWidth, sspThumbMaxHeight);
        post(runnable);
    }

    /**
     * Requests getTargetCounts frames at time points that genTimePointsByCount spreads over the
     * whole timeline; a new ThumbFrameListener puts each result into the next slot.
     */
    public void shootTimelineThumbs(final SolneRixTimeline solneRixTimeline, final int sspThumbMaxWidth, final int sspThumbMaxHeight, final int videoWidth, final int videoHeight) {
        if (solneRixTimeline == null) return;
        post(new Runnable() {
            @Override
            public void run() {
                int[] widthAndHeight = MediaTrimFrameView.this.computeThumbSize(videoWidth, videoHeight);
                int thumbRecyclerWidth = getWidth() - getPaddingLeft() - getPaddingRight();
                int thumbRecyclerHeight = DisplayUtils.dp2px(getContext(), 34);
                double startTime = 0.0;
                double duration = solneRixTimeline.duration();
                ThumbnailUtil.INSTANCE.generateThumbnail(new ThumbnailConfigBuilder()
                        .withThumbnailStartTime(startTime)
                        .withThumbnailDuration(duration)
                        .withTimePoints(ThumbnailUtil.INSTANCE.genTimePointsByCount(solneRixTimeline.duration(), getTargetFrameCount(MediaTrimFrameView.this)))
                        .withTimeline(solneRixTimeline)
                        .withFlag(0)
                        .withWidth(sspThumbMaxWidth)
                        .withHeight(sspThumbMaxHeight)
                        .withThumbnailWidth(widthAndHeight[0])
                        .withThumbnailHeight(widthAndHeight[1])
                        .withForceCrossPlatform(true)
                        .build(), new ThumbFrameListener(MediaTrimFrameView.this));
            }
        });
    }

    /**
     * Recomputes the chosen times from both thumbs, unclamped, and publishes them. A pair with
     * left >= right leaves chooseLeftTime, chooseRightTime and the listener untouched. Example:
     * thumbs at 0 and 879 px, no scroll and 68.26 ms/px give about 0..60000 plus rangeStartTime.
     */
    public final void updateLeftAndRightRange() {
        if (rangeSeekBar == null) {
            return;
        }
        // 更新拿到的开始和结束时间
        float leftPos = rangeSeekBar.getMinPosValue();
        float rightPos = rangeSeekBar.getMaxPosValue();
        long leftRange = (long) ((leftPos + scrollPos) * averageMsPerPx) + rangeStartTime;
        long rightRange = (long) ((rightPos + scrollPos) * averageMsPerPx) + rangeStartTime;

        if (leftRange >= rightRange) {
            return;
        }
        chooseLeftTime = leftRange;
        chooseRightTime = rightRange;

        MediaLog.logInfo(TAG, "updateLeftAndRightRange --- leftRange = " + leftRange + "     rightRange = " + rightRange);

        if (mediaFrameViewListener != null) {
            mediaFrameViewListener.onRangeChanged(leftRange, rightRange);
        }
    }

    /**
     * 更新裁剪框的位置
     *
     * @param trimParams params
     */
    public void applyNormalizedParams(TrimVideoParams trimParams) {
        // Without a seek bar, only updateLeftAndRightRange runs, and it returns at once.
        if (rangeSeekBar != null) {
            rangeSeekBar.setNormalizedValues(trimParams.getNormalizedMinValue(), trimParams.getNormalizedMaxValue());
        }
        updateLeftAndRightRange();
    }

    /**
     * When the thumbs cover the whole 0..1 span, the text comes from trimParams: the source length
     * if shorter than the maximum, else the maximum. Otherwise the thumb times are used without
     * rangeStartTime, so only their difference matches the other methods. The first branch needs
     * trimParams to be set.
     */
    public final void updateSelectTime() {
        String time;
        long value;
        if (rangeSeekBar != null && rangeSeekBar.getNormalizedMinValue() <= 0 && rangeSeekBar.getNormalizedMaxValue() >= 1) {
            if (trimParams.getRightRange() - trimParams.getLeftRange() < trimParams.getTrimMaxTime()) {
                time = ThumbnailExtractor.formatDuration(trimParams.getLeftRange(), trimParams.getRightRange());
                value = trimParams.getRightRange() - trimParams.getLeftRange();
                MediaLog.logDebug(TAG, " updateSelectTime1111 22222222");
            } else {
                time = ThumbnailExtractor.formatDuration(0, trimParams.getTrimMaxTime());
                value = trimParams.getTrimMaxTime();
                MediaLog.logDebug(TAG, " updateSelectTime1111 111111");
            }
            MediaLog.logDebug(TAG, " updateSelectTime1111 value = " + value + " time = " + time);
        } else {
            float leftThumb = rangeSeekBar.getMinPosValue();
            float rightThumb = rangeSeekBar.getMaxPosValue();
            long left = (long) ((leftThumb + scrollPos) * averageMsPerPx);
            long right = (long) ((rightThumb + scrollPos) * averageMsPerPx);
            time = ThumbnailExtractor.formatDuration(left, right);
            value = right - left;
            MediaLog.logDebug(TAG, " updateSelectTime2222 value = " + value + " time = " + time);
        }
        setTimeText(time, value, true);
    }

    public void setAllowLineOutSide(boolean allowLineOutside) {
        if (rangeSeekBar != null) {
            rangeSeekBar.setAllowLineOutSide(allowLineOutside);
        }
    }

    public void setMediaFrameViewListener(MediaFrameViewListener listener) {
        this.mediaFrameViewListener = listener;
    }

    public void setNeedBackgroundColor(boolean need) {
        if (rangeSeekBar != null) {
            rangeSeekBar.setNeedBackgroundColor(need);
        }
    }

    public void setNeedDrawThumb(boolean needHide) {
        if (rangeSeekBar != null) {
            rangeSeekBar.setNeedDrawThumb(needHide);
        }
    }

    public void setPlayStateWhenDrag(boolean play) {
        if (rangeSeekBar != null) {
            rangeSeekBar.setPlayStateWhenDrag(play);
        }
    }

    /**
     * 恢复滚动位置
     *
     * @param trimParams params
     */
    public void setScrollPos(TrimVideoParams trimParams) {
        // Both scroll fields take the saved value, so the next onScrolled compares against it; the
        // layout manager then jumps to the saved cell and offset.
        lastScrollPos = trimParams.getScrollX();
        scrollPos = trimParams.getScrollX();
        if (thumbRecycler != null) {
            ((LinearLayoutManager) thumbRecycler.getLayoutManager()).scrollToPositionWithOffset(trimParams.getScrollPosition(), trimParams.getOffset());
        }
    }

    /**
     * 设置是否循环
     *
     * @param repeatMode 循环播放
     */
    public void setRepeatMode(boolean repeatMode) {
        // Must be set before initParams, which reads it to choose the repeat layout; it also gates
        // the copying in ThumbBitmapCallback.
        this.repeatMode = repeatMode;
    }

    /**
     * 设置裁剪时间
     *
     * @param time 时间
     */
    public void setTimeStr(String time) {
        // Bypasses setTimeText, its rounding and the listener.
        if (timeText != null) {
            timeText.setText(time);
        }
    }

    // getter
    public long getChooseLeftTime() {
        return chooseLeftTime;
    }

    public long getChooseRightTime() {
        return chooseRightTime;
    }

    public long getCurLeftPos() {
        return chooseLeftTime;
    }

    public long getCurRightPos() {
        return chooseRightTime;
    }

    public long getCurrentProgress() {
        return currentProgress;
    }

    public ImageView getIvBrBtn() {
        return brButton;
    }

    public RelativeLayout getLytBrMenu() {
        return menuLayout;
    }

    public RangeSeekBarView getRangeSeekBarView() {
        return rangeSeekBar;
    }

    public float getScrollPos() {
        return scrollPos;
    }

    public int getScrollState() {
        return scrollState;
    }

    public View getThumbView() {
        return thumbRecycler;
    }

    public TextView getTvTime() {
        return timeText;
    }

    public void setCurrentProgress(long currentProgress) {
        this.currentProgress = currentProgress;
    }

    /**
     * Static accessors used by ThumbBitmapCallback, ThumbCallback, ShootThumbsTask and the task
     * posted in loadFirstThumbs.
     */
    public static ThumbAdapter getThumbAdapter(MediaTrimFrameView view) {
        return view.thumbAdapter;
    }

    public static TrimVideoParams getTrimParams(MediaTrimFrameView view) {
        return view.trimParams;
    }

    public static int getThumbCount(MediaTrimFrameView view) {
        return view.thumbCount;
    }

    public static boolean isRepeatMode(MediaTrimFrameView view) {
        return view.repeatMode;
    }

    /**
     * Returns getTargetCounts, the number of decoded thumbnails, not the number of cells.
     */
    public static int getTargetFrameCount(MediaTrimFrameView view) {
        return view.getTargetCounts();
    }

    public static RecyclerView getRecyclerView(MediaTrimFrameView view) {
        return view.thumbRecycler;
    }

    public static int getFrameCount(MediaTrimFrameView view) {
        return view.frameCount;
    }

    public static int[] computeThumbSizeOf(MediaTrimFrameView view, int width, int height) {
        return view.computeThumbSize(width, height);
    }
}
