package sticker

import com.dalveren.sz.sysalia.sticker.framwork.model.StickerVm

/***
 *StickerView事件回调
 */
internal interface StickerEventCallback {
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
     * 是否是编辑模式
     */
    fun isEditing(): Boolean

    /**
     * 是否是预览模式
     */
    fun isPreviewing(): Boolean

    /**
     * 媒体资源当前播放位置
     */
    fun getCurrentPosition(): Long

    /**
     * 媒体资源时长
     */
    fun getDuration(): Long

    /***
     * 删除Sticker事件通知
     */
    fun onStickerDeleted(vm: StickerVm?)

    /***
     * 生成Gif 完毕回传Gif文件路径
     */
    fun onGifReady(vm: StickerVm, gifFilePath: String)
}
