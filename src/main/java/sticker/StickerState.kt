package sticker

/**
 * StickerView状态值
 */
internal class StickerState {
    /***
     * 是否是编辑模式
     */
    var allowEdit: Boolean = false

    /***
     * 是否支持删除
     */
    var allowDelete: Boolean = false

    /***
     * 是否支持拖拽
     */
    var allowDrag: Boolean = false

    /***
     * 是否支持缩放
     */
    var allowScale: Boolean = false

    /***
     * 是否支持旋转
     */
    var allowRotate: Boolean = false

}
