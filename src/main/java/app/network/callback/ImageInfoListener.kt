/*
 * Callback receiving image information of any type, possibly null.
 */
package app.network.callback

interface ImageInfoListener {
    fun onImageInfo(imageInfo: Any?);
}
