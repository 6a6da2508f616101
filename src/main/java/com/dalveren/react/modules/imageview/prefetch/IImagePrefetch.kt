package com.dalveren.react.modules.imageview.prefetch

/**
 *
 * ImagePreFetch检查接口
 *
 */
interface IImagePrefetch {

    /**
     * 检查预加载情况，并处理，这里借助接口IGetBitmap的两个回调方法去处理具体的结果，如果已经处理，那么返回true，否则返回false
     *
     * @param reactPrefetchConfig
     * @param iGetBitmap
     * @return true 表示已加载并返回了结果，false表示没处理
     */
    fun checkPrefetchStatus(
        reactPrefetchConfig: ReactPrefetchConfig,
        iGetBitmap: IGetBitmap?
    ): Boolean
}
