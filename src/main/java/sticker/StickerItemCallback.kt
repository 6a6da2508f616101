/*
 * Lets a sticker item report selection, removal, moves, flips and edits to its host. The host also
 * provides the source view and item container, and either may be null.
 */
package sticker

import android.view.ViewGroup
import android.widget.RelativeLayout
import com.dalveren.sz.sysalia.sticker.framwork.model.StickerVm

interface StickerItemCallback {

    fun onStickerSelected(vm: StickerVm)

    fun onStickerRemoved(vm: StickerVm)

    fun onStickerMoved(isDown: Boolean, vm: StickerVm?)

    fun onStickerFlipped(vm: StickerVm?)

    fun onStickerEdit(vm: StickerVm)

    fun getSourceView(): RelativeLayout?

    fun getItemContainer(): ViewGroup?
}
