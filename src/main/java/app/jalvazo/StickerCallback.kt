/*
 * Declares the callbacks an implementer receives for sticker clearing, reset, removal and updates,
 * drag state changes, trim duration parameters per StickerVm, and coordinate render info changes.
 */
package app.jalvazo

import com.dalveren.sz.sysalia.sticker.framwork.model.StickerVm
import com.dalveren.sz.sysalia.ui.view.edit.duration.SSZMediaStickerDurationParam
import renderinfo.CoordinateRenderInfo

interface StickerCallback {
    fun onStickerCleared()
    fun applyTrimParams(vm: StickerVm?, stickerDurationParams: List<SSZMediaStickerDurationParam>)
    fun onDragStateChanged(isDown: Boolean)
    fun onStickerReset()
    fun onStickerRemoved()
    fun onRenderInfoChanged(renderAbleInfo: CoordinateRenderInfo?)
    fun onStickerUpdated(vm: StickerVm?)
}
