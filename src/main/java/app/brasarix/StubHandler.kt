/*
 * Fixed implementation of the region, image-callback and context-resolver contracts, where every
 * member returns a constant or does nothing.
 */
package app.brasarix

/**
 * 固定配置实现：启用，区域为 "ID"，图片回调不可用且不做处理，上下文 ID 原样返回。
 */
class StubHandler: RegionSource, ImageCallback, ContextResolver {
    override val region: String
        get() = "ID"

    override val isEnabled: Boolean
        get() = true

    override fun isAvailable(): Boolean = false

    override fun onError(error: Throwable) {

    }

    override fun onImageInfo(imageInfo: Any?) {

    }

    /**
     * This is an identity mapping, so "a1" resolves to "a1".
     */
    override fun resolveContextId(baseContextId: String): String {
        return baseContextId
    }
}
