package sticker

import com.dalveren.sz.sysalia.sticker.framwork.model.StickerVm

/***
 *StickerView事件回调
 */
interface StickerEventCallback {
    /**
     * sticker tap事件
     */
    fun onStickerTap(vm: StickerVm)

    /**
     * sticker long press事件
     */
    fun onStickerLongPress(vm: StickerVm)

    /**
     * sticker拖拽事件
     */
    fun onStickerDragged(down: Boolean, vm: StickerVm?)

    /**
     * sticker缩放事件
     */
    fun onStickerScaled(vm: StickerVm?)

    /**
     * Whether the player is playing (the selected sticker's edit frame is then hidden)
     */
    fun isPlayerPlaying(): Boolean

    /**
     * Whether the player is paused (a new selection then saves the previous sticker's range)
     */
    fun isPlayerPaused(): Boolean

    /**
     * The trim frame view's chosen left time
     */
    fun getChooseLeftTime(): Long

    /**
     * The trim frame view's chosen right time
     */
    fun getChooseRightTime(): Long

    /***
     * 删除Sticker事件通知
     */
    fun onStickerDeleted(vm: StickerVm?)

    /***
     * 生成Gif 完毕回传Gif文件路径
     */
    fun onGifReady(vm: StickerVm, gifFilePath: String)
}
