/*
 * Hosts the voice-over recording controls: record and cancel buttons, a checkbox, a volume meter,
 * a status label and frameView, which shows thumbnails, a seek bar and highlighted recorded
 * ranges. Callers inject eventListener for record, stop and checkbox actions, itemClickListener
 * for view notifications, and dataFetcher, which supplies an enabled flag and a start/end time
 * window. They then drive the panel through setup, showIdleState or showRecordingState, and
 * periodic onProgressUpdate calls. Long times are converted to 0..1 fractions of the dataFetcher
 * window before reaching frameView's highlight methods. All three collaborators may be null, so
 * every callback goes through safe calls.
 */
package com.dalveren.sz.sysalia.voiceover.view

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.constraintlayout.widget.ConstraintLayout
import com.dalveren.sz.sysalia.trim.MediaTrimHighlightView
import com.dalveren.sz.sysalia.voiceover.SSZVoiceoverMediaFrameView
import ui.binding.ToolPanelBinding
import app.log3.MediaLog
import app.ids.StringRes2
import resource.ResourceUtils
import app.livechat.toggle.CheckedActionListener
import app.livechat.toggle.TimedToggle
import app.livechat.toggle.ViewActionListener
import app.ui2.ViewGestureUtils
import voiceover.VoiceOverViewModel

class SSZVoiceOverToolPanel @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0,
) :
    ConstraintLayout(context, attributeSet, defStyleAttr) {

    companion object

    /**
     * Inflated with this panel as parent on first access, which initViews makes during init.
     */
    private val mBinding: ToolPanelBinding by lazy { ToolPanelBinding.inflate(LayoutInflater.from(context), this) }
    /**
     * The order is fixed because setRecordLabel reads these by index 0, 1 and 2.
     */
    private val statusTexts = arrayOf(
        ResourceUtils.getString(StringRes2.voiceoverEndOfVideo),
        ResourceUtils.getString(StringRes2.voiceoverHitData),
        ResourceUtils.getString(StringRes2.voiceoverRecordHint),
    )

    /**
     * 事件回调
     */
    private var eventListener: CheckedActionListener? = null

    /**
     * 数据回调
     */
    private var dataFetcher: TimedToggle? = null

    /**
     * Item点击事件接口
     */
    private var itemClickListener: ViewActionListener? = null

    var viewCache = mutableMapOf<Int, View>()

    /**
     * showIdleState reads emptyList to hide the cancel button when there is nothing to cancel.
     */
    data class IdleState(val emptyList: Boolean = false, val isRecording: Boolean = false, val isEndOfVideo: Boolean = false)
    /**
     * A playback time in the same units as dataFetcher's start and end times.
     */
    data class RecordingState(val progress: Long)

    init {
        initViews()
        bindListeners()
    }

    fun bindListeners() {
        mBinding.apply {
            recordButton.setOnClickListener {
                // An unselected button, as left by showIdleState, calls onReset; a selected one,
                // as left by showRecordingState, calls onStart; itemClickListener is told either
                // way.
                when (recordButton.isSelected) {
                    false -> eventListener?.onReset()
                    else -> eventListener?.onStart()
                }
                itemClickListener?.onViewShown(it)
            }

            // Taps on the disabled button are still reported, e.g. after updateRecordButton
            // disables it for hit data or end of video.
            recordButton.setOnDisableClickListener {
                itemClickListener?.onViewShown(it)
            }

            cancelButton.setOnClickListener {
                eventListener?.onStop()
                itemClickListener?.onViewHidden(it)
            }

            // Fires on programmatic changes such as setCheckBoxState too, while the click listener
            // below fires only on user taps.
            checkBox.setOnCheckedChangeListener { _, isChecked ->
                eventListener?.onCheckedChanged(isChecked)
            }

            checkBox.setOnClickListener {
                itemClickListener?.onCheckBoxChanged(it as AppCompatCheckBox)

            }
        }
    }

    fun initViews() {
        mBinding.apply {
            checkBox.text = ResourceUtils.getString(StringRes2.voiceoverCheckBoxText)
            ViewGestureUtils.postGestureExclusion(frameView, false)
        }
    }

    /**
     * Sets only trim parameters and range here; thumbnails for this case come from
     * startThumbnailForMultiVideo. Null video info makes this a no-op.
     */
    private fun setupForMultiVideo(viewModel: VoiceOverViewModel) {
        mBinding.apply {
            viewModel.getVideoInfo()?.mediaInfo?.let { mediaInfo ->
                frameView.setTrimParams(mediaInfo)
                frameView.setRangeTime(viewModel.startPosition, viewModel.endPosition)
            }
        }
    }

    private fun setupForOneVideo(viewModel: VoiceOverViewModel) {
        mBinding.apply {
            viewModel.getVideoInfo()?.mediaInfo?.let { mediaInfo ->
                val path = mediaInfo.filePath
                frameView.setTrimParams(mediaInfo)

                val start = viewModel.startPosition
                val end = viewModel.endPosition
                // 如果起始时间和结束时间之差除以 9 不超过 500ms，thumbnail拍摄时的结束时间就是结束时间，否则拍摄的结束时间就是结束时间减 500ms
                val shootThumbnailEnd = if ((end - start) / 9 <= 500L) end else end - 500L
                frameView.setRangeTime(start, end)
                frameView.startThumbnailShoot(
                    Uri.parse(path),
                    mediaInfo.width,
                    mediaInfo.height,
                    start,
                    shootThumbnailEnd,
                )
            }
        }
    }

    /**
     * Defaults read the current state, so passing only checked keeps the current visibility.
     */
    fun setCheckBoxState(show: Boolean = mBinding.checkBox.visibility == View.VISIBLE, checked: Boolean = mBinding.checkBox.isChecked) {
        mBinding.checkBox.apply {
            visibility = if (show) View.VISIBLE else View.GONE
            isChecked = checked
        }
    }

    fun setRecordLabel(isHitData: Boolean, isEnd: Boolean) {
        // End of video takes priority over hit data when both are true.
        mBinding.recordLabel.text = when {
            isEnd -> statusTexts[0]
            isHitData -> statusTexts[1]
            else -> statusTexts[2]
        }
    }

    fun setHighlightRange(data: MediaTrimHighlightView.Range2<Float, Float>) {
        // Forwards the range to frameView's removeHighlightRange.
        mBinding.frameView.removeHighlightRange(data)
    }

    fun setPlayStateWhenDrag(playStateWhenDrag: Boolean) {
        mBinding.frameView.setPlayStateWhenDrag(playStateWhenDrag)
    }

    fun getPlayStateWhenDrag() = mBinding.frameView.isSeekBarPlaying()

    fun isDragging(): Boolean {
        return mBinding.frameView.isSeekBarDragging()
    }

    fun setVolume(volume: Float) {
        // The float is truncated toward zero, so 0.9 becomes level 0.
        mBinding.volumeView.addLevel(volume.toInt())
    }

    fun stopPreview() {
        mBinding.frameView.release()
    }

    fun setFrameViewListener(listener: SSZVoiceoverMediaFrameView.VoiceoverMediaFrameViewListener) {
        mBinding.frameView.setVoiceoverMediaFrameViewListener(listener)
    }

    fun setDataFetcher(fetcher: TimedToggle) {
        dataFetcher = fetcher
    }

    fun setEventListener(listener: CheckedActionListener) {
        eventListener = listener
    }

    fun setItemClickListener(listener: ViewActionListener) {
        itemClickListener = listener
    }

    fun onProgressUpdate(progress: Long, isHitData: Boolean, isEnd: Boolean) {
        mBinding.apply {
            // Progress always reaches frameView; only the enabled flag decides between extending
            // the highlight and updating the record button.
            frameView.updateProgress(progress, dataFetcher?.isEnabled() == true)
            if (dataFetcher?.isEnabled() == true) {
                val startPos = dataFetcher?.startTime() ?: 0L
                val endPos = dataFetcher?.endTime() ?: 0L
                // Guards the division below against a zero or inverted window; the return leaves
                // the whole function, not just apply.
                if (startPos >= endPos) {
                    MediaLog.logDebug("SSZVoiceOverToolPanel", "onProgressUpdate  startPos >= endPos, return!")
                    return
                }
                // Example: window 1000..5000 and progress 3000 give a highlight end of 0.5.
                frameView.setHighlightEnd(1f * (progress - startPos) / (endPos - startPos))
            } else {
                updateRecordButton(isHitData, isEnd)
            }
        }
    }

    fun updateRecordButton(isHitData: Boolean, isEnd: Boolean) {
        mBinding.apply {
            // Enabled only when neither hit data nor end of video applies.
            recordButton.isEnabled = !isHitData && !isEnd
            setRecordLabel(isHitData, isEnd)
        }
    }

    fun setVoiceOverList(dataList: List<MediaTrimHighlightView.Range2<Float, Float>>) {
        mBinding.frameView.apply {
            // Clearing first makes the list replace the existing highlights rather than add to
            // them.
            clearHighlight()
            setHighlightRanges(dataList)
        }
    }

    fun setup(viewModel: VoiceOverViewModel) {
        MediaLog.logDebug("SSZVoiceOverToolPanel", "setup, isMultipleVideoFeatures: ${viewModel.isMultipleVideo}")
        if (viewModel.isMultipleVideo) setupForMultiVideo(viewModel) else setupForOneVideo(viewModel)
    }

    fun showIdleState(state: IdleState) {
        mBinding.apply {
            recordButton.isSelected = false
            // Idle re-enables seeking, which showRecordingState turns off.
            frameView.setSeekBarEnabled(true)
            volumeView.visibility = View.GONE
            recordLabel.visibility = View.VISIBLE
            cancelButton.visibility = if (state.emptyList) View.GONE else View.VISIBLE
        }
    }

    fun showRecordingState(state: RecordingState) {
        // Runs before the window check, so on an empty or inverted window the only change is the
        // hidden cancel button.
        setCancelVisible(false)
        mBinding.apply {
            val startPos = dataFetcher?.startTime() ?: 0L
            val endPos = dataFetcher?.endTime() ?: 0L

            if (startPos >= endPos) {
                MediaLog.logDebug("SSZVoiceOverToolPanel", "showRecordingState  start >= end, return!")
                return
            }

            // Starts a zero-width range at the current fraction; onProgressUpdate later passes
            // newer end fractions to setHighlightEnd.
            val highlightEnd = 1f * (state.progress - startPos) / (endPos - startPos)
            frameView.addHighlightRange(
                MediaTrimHighlightView.Range2(
                    highlightEnd,
                    highlightEnd,
                ),
            )
            frameView.setSeekBarEnabled(false)

            recordButton.isSelected = true
            volumeView.visibility = View.VISIBLE
            recordLabel.visibility = View.INVISIBLE
            cancelButton.visibility = View.GONE
        }
    }

    fun startThumbnailForMultiVideo(viewModel: VoiceOverViewModel, renderWidth: Int, renderHeight: Int) {
        // Multi-video thumbnails are shot from the view model's timeline at the caller's render
        // size.
        val timeline = viewModel.getTimeline()
        MediaLog.logDebug("SSZVoiceOverToolPanel", "startShootThumbnailForMultiVideo, timeline: $timeline, renderWidth: $renderWidth," + " renderHeight: $renderHeight")
        mBinding.frameView.startTimelineShoot(timeline, renderWidth, renderHeight)
    }

    fun setCancelVisible(show: Boolean) {
        mBinding.cancelButton.visibility = if (show) View.VISIBLE else View.GONE
    }
}
