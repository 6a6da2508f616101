package editcallback

import com.dalveren.sz.sysalia.data.MusicInfo
import com.dalveren.sz.sysalia.sticker.framwork.model.StickerVm
import com.dalveren.sz.sysalia.ui.view.edit.duration.SSZMediaStickerDurationParam
import renderinfo.CoordinateRenderInfo

/**
 * None of these callbacks has a body, so every implementer must handle all of them. The defaults
 * on musicTrimChanged live here; Kotlin overrides inherit them and may not declare their own.
 */
interface MusicTrimListener {

    /**
     * Music select.
     *
     * @param select Music selected or not selected
     * @param musicInfo Music information.
     */
    fun onMusicSelected(select: Boolean, musicInfo: MusicInfo?)

    /**
     * On originality-voice volume changed.
     *
     * @param fromUser User gesture
     */
    fun onOriginalVolumeChanged(original: Boolean, rate: Float, fromUser: Boolean)

    /**
     * Trim changed.
     *
     * @param fromUser User gesture
     */
    fun onTrimChanged(businessType: Int, top: Boolean, rate: Float, fromUser: Boolean)

    /**
     * Trim reset.
     */
    fun onTrimReset()

    /**
     * Render information changed.
     *
     * @param renderAbleInfo render information
     */
    fun onRenderInfoChanged(renderAbleInfo: CoordinateRenderInfo?)

    /**
     * Music trim changed.
     *
     * @param paused Pause playback
     * @param resumed Resume playback
     * @param seekTimeInMilliseconds Seek time in milliseconds
     * @param byUser User gesture
     */
    fun musicTrimChanged(
        paused: Boolean = false,
        resumed: Boolean = false,
        seekTimeInMilliseconds: Long = 0,
        byUser: Boolean = false
    )

    fun onTypeChanged(type: Int)

    /**
     * Receives the whole list of trim params for the given sticker.
     */
    fun onStickerDurationChanged(vm: StickerVm, stickerDurationParams: List<SSZMediaStickerDurationParam>)

}
