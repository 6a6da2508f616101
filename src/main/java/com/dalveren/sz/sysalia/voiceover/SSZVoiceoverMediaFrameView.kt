/*
 * A horizontal strip of video thumbnails, with a seek bar and highlight ranges drawn over it, that
 * turns drag progress into seek times within a left/right range. Thumbnails come from one video
 * file through ThumbnailExtractor or from a timeline through ThumbnailUtil. Both paths deliver
 * frames asynchronously to weakly held callbacks, which switch to the main thread and fill the
 * adapter. setTrimParams recomputes thumbnailCount from the measured width, and both shooting
 * paths read that count when their posted work runs. isShooting allows one shoot at a time until
 * release clears it.
 */
package com.dalveren.sz.sysalia.voiceover

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.context.ContextHolder
import recording.CodecUtils
import com.dalveren.sz.sysalia.trim.MediaTrimHighlightView
import com.dalveren.sz.sysalia.trim.data.TrimVideoParams
import com.dalveren.sz.solnerix.SolneRixClip
import com.dalveren.sz.solnerix.SolneRixTimeline
import mediares.R
import app.log3.MediaLog
import app.files.BitmapUtils
import app.files.DisplayUtils
import app.mainthread.MainThreadExecutor
import thumbnail.config.ThumbnailConfigBuilder
import income.thumbnail.ThumbnailUtil
import income.thumbnail.ThumbnailCallback as TimelineThumbnailListener
import app.video3.ResultCallback
import app.video3.ThumbnailExtractor
import voiceover.VoiceOverThumbAdapter
import app.voiceover.VoiceOverTrimOneVideoInfo
import java.lang.ref.WeakReference
import kotlin.math.ceil

/**
 * Holds the range, the playback position and the shooting state; the child views come from the
 * inflated layout in init.
 */
class SSZVoiceoverMediaFrameView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attr, defStyle) {
    /**
     * Decoded lazily on first access and used as the fallback for failed timeline frames; release
     * recycles it, after which the fallback is skipped.
     */
    val defaultBmp: Bitmap by lazy {
        BitmapFactory.decodeResource(ContextHolder.getContext().resources, R.drawable.voiceover_default_thumb)
    }
    private val thumbnailLoader = ThumbnailExtractor()
    /**
     * Starts at the fixed default of 9 and is replaced once applyTrimParams has measured the
     * width.
     */
    private var thumbnailCount = TRIM_THUMB_COUNT
    /**
     * Being -1 while leftTime is 0, the range counts as invalid until setRangeTime stores a right
     * time greater than the left one.
     */
    private var rightTime = -1L
    private var isShooting = false
    private var leftTime = 0L
    private var currentTime = 0L

    private var listener: VoiceoverMediaFrameViewListener? = null
    private var trimParams: VoiceOverTrimOneVideoInfo? = null

    private val thumbRecyclerView: RecyclerView
    private val thumbAdapter: VoiceOverThumbAdapter
    private val highlightView: MediaTrimHighlightView
    private val seekBarView: SeekBarView

    init {
        // The scrollable attribute defaults to true, and the typed array is recycled as soon as it
        // has been read.
        val array = context.theme.obtainStyledAttributes(
            attr, R.styleable.SSZVoiceoverMediaFrameView, defStyle, defStyle
        )
        val scrollable = array.getBoolean(R.styleable.SSZVoiceoverMediaFrameView_scrollable, true)
        array.recycle()
        val view = LayoutInflater.from(getContext()).inflate(R.layout.voiceover_media_frame_view, this, true)
        thumbRecyclerView = view.findViewById(R.id.video_frames_recyclerView)
        // When scrollable is false, the layout manager refuses horizontal scrolling, and no
        // overscroll effect is installed.
        val linearLayoutManager = object : LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false) {
            override fun canScrollHorizontally(): Boolean {
                return scrollable
            }
        }
        thumbRecyclerView.layoutManager = linearLayoutManager
        if (scrollable) {
            OverScrollDecoratorHelper.setUpOverScroll(thumbRecyclerView, OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL)
        }
        thumbAdapter = VoiceOverThumbAdapter(getContext())
        thumbRecyclerView.adapter = thumbAdapter
        highlightView = view.findViewById(R.id.voiceover_highlight_view)
        seekBarView = view.findViewById(R.id.seek_bar_view)
        seekBarView.setOnSeekBarChangeListener(object : SeekBarView.OnSeekBarChangeListener {
            override fun onProgressChanged(progress: Float) {
                // Maps progress from 0 to 1 onto the range: with left 1000, right 5000 and
                // progress 0.25, it seeks to 2000, never asking to start playback but always
                // forcing the seek.
                listener?.seekTo((leftTime + progress * (rightTime - leftTime)).toLong(), false, true)
            }

            override fun onDragStart() {
                listener?.onDragStart()
            }

            override fun onDragEnd() {
                listener?.onDragEnd()
            }
        })
    }

    fun addHighlightRange(range: MediaTrimHighlightView.Range2<Float, Float>) {
        highlightView.addRange(range)
    }

    fun setHighlightRanges(rangeList: List<MediaTrimHighlightView.Range2<Float, Float>>) {
        highlightView.addRanges(rangeList)
    }

    fun clearHighlight() {
        highlightView.clear()
    }

    fun isSeekBarDragging(): Boolean {
        return seekBarView.isDragging()
    }

    fun isSeekBarPlaying(): Boolean {
        return seekBarView.isPlayStateWhenDrag()
    }

    fun setHighlightColor(color: String) {
        highlightView.setColor(color)
    }

    fun setPlayStateWhenDrag(state: Boolean) {
        seekBarView.setPlayStateWhenDrag(state)
    }

    fun setSeekBarEnabled(enable: Boolean) {
        seekBarView.isEnabled = enable
    }

    fun setVoiceoverMediaFrameViewListener(listener: VoiceoverMediaFrameViewListener) {
        this.listener = listener
    }

    /**
     * Reports the current file and size to the extractor when trim parameters are set, then frees
     * the retriever and clears isShooting so that a later shoot call is accepted again.
     */
    fun release() {
        seekBarView.resetDrag()
        trimParams?.let {
            thumbnailLoader.reportTrack(it.filePath, it.width, it.height)
        }
        BitmapUtils.recycleBitmap(defaultBmp)
        thumbnailLoader.releaseCurrentRetriever()
        isShooting = false
    }

    /**
     * Clamps the tick into the range and sets progress as a fraction of it; with left 1000 and
     * right 5000, a tick of 6000 gives 1.0 and a tick of 2000 gives 0.25.
     */
    fun updateProgress(tick: Long, stopAtEnd: Boolean) {
        val left = leftTime
        val right = rightTime
        // An empty or inverted range would divide by zero or give negative progress, so the tick
        // is ignored and the seek bar is left unchanged.
        if (left >= right) {
            MediaLog.logVerbose(TAG, "params illegal, left = $left, right = $right")
            return
        }
        var newTime = tick
        if (newTime >= right) {
            newTime = right
        }
        if (newTime <= left) {
            newTime = left
        }
        currentTime = newTime
        val progress = (newTime - left).toFloat() / (right - left)
        seekBarView.setProgress(progress)
    }

    /**
     * Stores the values even when they are invalid; an inverted range is only logged, and
     * updateProgress then ignores every tick until it is corrected.
     */
    fun setRangeTime(left: Long, right: Long) {
        leftTime = left
        rightTime = right

        if (left >= right) {
            MediaLog.logVerbose(TAG, "params illegal, left = $left, right = $right")
        }
        MediaLog.logDebug(TAG, "setRangeTime, left = $left, right = $right")
    }

    /**
     * Does nothing if either video dimension is not positive or a shoot is already running.
     */
    fun startThumbnailShoot(videoUri: Uri, videoW: Int, videoH: Int, startPosition: Long, endPosition: Long) {
        if (videoW > 0 && videoH > 0 && !isShooting) {
            isShooting = true
            val unitHeight =
                DisplayUtils.dpToPx(context.applicationContext, TRIM_VIEW_HEIGHT.toFloat())
            // Keeps the video's aspect ratio in integer pixels: a height of 102 px and a 1920×1080
            // video give 102 × 1920 / 1080 = 181.
            val unitWidth = unitHeight * videoW / videoH
            val mediaExtraParams = LinkedHashMap<Int, Long>()
            val thumbnailCallback = ThumbnailCallback(this)
            // Posted, so extraction starts on a later UI pass and reads whatever thumbnailCount is
            // at that moment.
            post {
                // A decode type of 1 selects the FFmpeg extraction, and any other value selects
                // extractFramesStart; both get the same size, count, range and empty extra map.
                if (CodecUtils.getDecodeType(videoUri.path) == 1) {
                    MediaLog.logInfo(TAG, "softDecode shootVideoThumbInBackgroundFFmpeg")
                    thumbnailLoader.startFfmpegExtract(
                        context.applicationContext,
                        unitWidth,
                        unitHeight,
                        videoUri,
                        thumbnailCount,
                        startPosition,
                        endPosition,
                        mediaExtraParams,
                        thumbnailCallback,
                    )
                } else {
                    MediaLog.logInfo(TAG, "softDecode shootVideoThumbInBackground")
                    thumbnailLoader.extractFramesStart(
                        context.applicationContext,
                        unitWidth,
                        unitHeight,
                        videoUri,
                        thumbnailCount,
                        startPosition,
                        endPosition,
                        mediaExtraParams,
                        thumbnailCallback,
                    )
                }
            }
        }
    }

    fun startTimelineShoot(timeline: SolneRixTimeline?, renderWidth: Int, renderHeight: Int) {
        if (timeline != null && !isShooting) {
            isShooting = true
            // Posted so that the view width used by shootThumbsFromTimeline has been measured.
            post {
                shootThumbsFromTimeline(this, timeline, renderWidth, renderHeight)
            }
        }
    }

    fun setTrimParams(params: TrimVideoParams) {
        // Adapts TrimVideoParams to the info type with no picture type and then takes the same
        // path as the overload below.
        val info = VoiceOverTrimOneVideoInfo(
            filePath = params.getVideoPath(),
            clipLeftTime = params.getChooseLeftTime(),
            width = params.getWidth(),
            height = params.getHeight(),
            pictureType = null
        )
        setTrimParams(info)
    }


    //每一帧的宽度是34dp
    fun setTrimParams(params: VoiceOverTrimOneVideoInfo) {
        // Stored for release to report; the sizing is posted because applyTrimParams needs the
        // laid-out width.
        this.trimParams = params
        post {
            applyTrimParams(this, params)
        }
    }

    fun setHighlightEnd(end: Float) {
        highlightView.updateRangeEnd(end)
    }

    fun removeHighlightRange(range: MediaTrimHighlightView.Range2<Float, Float>) {
        highlightView.replaceLastRange(range)
    }

    interface VoiceoverMediaFrameViewListener {
        fun seekTo(duration: Long, needStart: Boolean, forceSeek: Boolean)
        fun onDragStart()
        fun onDragEnd()
    }

    /**
     * Holds the view weakly so a pending extraction does not keep it alive; frames that arrive
     * after the view is gone, or that are null, are dropped.
     */
    private class ThumbnailCallback(view: SSZVoiceoverMediaFrameView) :
        ResultCallback<Bitmap?, Int> {
        private val viewRef = WeakReference(view)

        @SuppressLint("NotifyDataSetChanged")
        override fun onResult(bmp: Bitmap?, index: Int) {
            val theBmp = bmp ?: return
            val view = viewRef.get() ?: return
            // The adapter is only updated on the main thread, at the index reported by the
            // extractor.
            MainThreadExecutor.getInstance().runOnMainThread {
                view.thumbAdapter.setThumbnail(
                    index,
                    theBmp
                )
            }
        }
    }

    /**
     * Places timeline frames in arrival order rather than by the reported index.
     */
    private class ThumbnailShootCallback(view: SSZVoiceoverMediaFrameView) :
        TimelineThumbnailListener {
        private val viewRef = WeakReference(view)
        private var unifyIndex = 0

        override fun onThumbnail(pts: Long, index: Int, clip: SolneRixClip?, bmp: Bitmap?) {
            MediaLog.logDebug(
                TAG,
                "onThumbSuccess, index: " + index + ", unifyIndex: " + this.unifyIndex + ", pts: " + pts + ", path: " + clip?.getPath()
            )
            val view = viewRef.get() ?: return
            MainThreadExecutor.getInstance().runOnMainThread {
                // a failed frame falls back to the default thumbnail while it is still available
                val slot = unifyIndex++
                val shown = bmp ?: view.defaultBmp.takeIf { !it.isRecycled }
                if (shown != null) {
                    view.thumbAdapter.setThumbnail(slot, shown)
                }
            }
        }

        override fun onFinish() {
            MediaLog.logDebug(TAG, "onThumbFinish")
        }

        override fun onError(pts: Long, index: Int, errorCode: Int, errorMsg: String) {
            MediaLog.logDebug(
                TAG,
                "onThumbFailed, pts: $pts, index: $index, errorMsg: $errorMsg"
            )
        }

        override fun onCancelled() {
            MediaLog.logDebug(TAG, "onThumbCancel")
        }
    }

    companion object {
        /**
         * Log tag shared by the view and both callbacks.
         */
        private val TAG = SSZVoiceoverMediaFrameView::class.java.simpleName

        // size of one thumbnail frame, in dp
        private const val TRIM_VIEW_HEIGHT = 34
        /**
         * Fallback thumbnail count, used before the width has been measured or when it yields no
         * frames.
         */
        private const val TRIM_THUMB_COUNT = 9

        /**
         * Divides the usable width by the 34 dp frame size and rounds up, so a partial last frame
         * still gets a slot.
         */
        private fun applyTrimParams(view: SSZVoiceoverMediaFrameView, params: VoiceOverTrimOneVideoInfo) {
            val paddingR = view.width
            val gap =
                DisplayUtils.dpToPx(view.context, TRIM_VIEW_HEIGHT.toFloat())
            // For example, a width of 1080 with 40 px padding on each side and a 102 px frame
            // gives 1000 / 102 ≈ 9.8, which rounds up to 10.
            val computeTotalCount = (paddingR - view.paddingLeft - view.paddingRight).toDouble()/ gap
            //得到边界项
            val ceilCount = ceil(computeTotalCount)
            MediaLog.logInfo(
                TAG,
                "setTrimParams, width: " + paddingR + ", itemWidth: " + gap + ", originCount: " + computeTotalCount + ", ceilCount: " + ceilCount + ", showCompleteThumb: " + params.showCompleteThumb
            )
            if (params.showCompleteThumb) {
                //最后一帧非完整的帧
                if (computeTotalCount.toInt() != ceilCount.toInt()) {

                    // In that example, 10 × 102 = 1020 fits within 1080, so the left and right
                    // padding are both replaced by (1080 − 1020) / 2 = 30, and the existing top
                    // and bottom padding are kept.
                    val duration = ceilCount.toInt() * gap
                    //符合当前的宽度能就进行居中
                    if (duration <= paddingR) {
                        val value = (paddingR - duration) / 2
                        view.setPadding(
                            value,
                            view.paddingTop,
                            value,
                            view.paddingBottom
                        )
                    }

                    //显示的帧
                    view.thumbnailCount = ceilCount.toInt()
                } else {
                    //满帧
                    view.thumbnailCount = ceilCount.toInt()
                }
            } else {
                //显示的帧
                view.thumbnailCount = ceilCount.toInt()
            }

            // A view that has not been laid out has zero width, which gives a count of 0, so the
            // default of 9 is used instead.
            if (view.thumbnailCount <= 0) {
                view.thumbnailCount = TRIM_THUMB_COUNT
            }

            // The adapter is sized here to the computed count, and thumbnails later fill those
            // slots by index.
            view.thumbAdapter.loadThumbnails(
                view.context,
                params,
                TRIM_VIEW_HEIGHT,
                view.thumbnailCount,
            )
        }

        private fun shootThumbsFromTimeline(
            view: SSZVoiceoverMediaFrameView,
            timeline: SolneRixTimeline,
            width: Int,
            height: Int
        ) {
            // Computed the same way as in applyTrimParams, but only logged; the points are built
            // from view.thumbnailCount.
            val computeTotalCount = (view.width- view.paddingLeft - view.paddingRight).toDouble() / DisplayUtils.dpToPx(
                view.context,
                TRIM_VIEW_HEIGHT.toFloat()
            )
            val timelineDuration = timeline.duration()
            val totalThumbnailCount = view.thumbnailCount
            MediaLog.logInfo(
                TAG,
                "startShoot, timelineDuration: $timelineDuration, totalThumbnailCount: $totalThumbnailCount, computeTotalCount: $computeTotalCount" +
                        ", displayRange: ${timeline.getAllClips()?.map {
                            it.getDisplayRange().toString()
                        }?.joinToString()}" +
                        ", clipRange: ${timeline.getAllClips()?.map { 
                            it.getClipRange().toString()
                        }?.joinToString()}"
            )
            // Points are evenly spaced from zero: a duration of 9.0 with 9 thumbnails gives 0, 1,
            // …, 8, and the end of the timeline itself is never sampled.
            val timePoints = DoubleArray(totalThumbnailCount) {
                it * (timelineDuration / totalThumbnailCount)
            }
            MediaLog.logInfo(TAG, "startShoot, timePoints: ${timePoints.joinToString()}")
            val thumbnailConfig = ThumbnailConfigBuilder()
                .withThumbnailStartTime(0.0)
                .withThumbnailDuration(timelineDuration)
                .withTimeline(timeline)
                .withTimePoints(timePoints)
                .withThumbnailWidth(DisplayUtils.dpToPx(view.context, TRIM_VIEW_HEIGHT.toFloat()))
                .withThumbnailHeight(
                    DisplayUtils.dpToPx(
                        view.context,
                        TRIM_VIEW_HEIGHT.toFloat()
                    )
                )
                .withFlag(0)
                .withWidth(width)
                .withHeight(height)
                .withForceCrossPlatform(true)
                .build()
            val callback = ThumbnailShootCallback(view)
            ThumbnailUtil.generateThumbnail(
                thumbnailConfig,
                callback
            )
        }
    }
}
