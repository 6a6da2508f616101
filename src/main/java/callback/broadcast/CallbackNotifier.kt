package callback.broadcast

/**
 * 回调广播接口
 */
interface CallbackNotifier {

    /**
     * 分发事件到所有注册的回调
     */
    fun dispatch()
}
