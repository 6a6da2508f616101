/*
 * Callback contract that receives image info or an error, and reports whether it is available.
 */
package app.brasarix

/**
 * 图片信息回调
 */
interface ImageCallback {
    fun onImageInfo(imageInfo: Any?)
    fun onError(error: Throwable)
    fun isAvailable(): Boolean
}
