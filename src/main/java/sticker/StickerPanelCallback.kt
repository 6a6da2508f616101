/*
 * Lets a sticker panel report confirm and close actions to its owner.
 */
package sticker

interface StickerPanelCallback {

    fun onConfirm()

    fun onClose()
}
