/*
 * Classifies media by MIME prefix, exact GIF type, or aspect ratio.
 */
package app.localmedia

object MediaTypeChecker {
    fun isVideo(mimeType: String) = mimeType.startsWith("video")
    fun isImage(mimeType: String) = mimeType.startsWith("image")
    /**
     * Only these two spellings count, so "image/Gif" is not a GIF.
     */
    fun isGif(mimeType: String) =
        mimeType == "image/gif" || mimeType == "image/GIF"
    // Taller than three times its width
    fun isLongImage(media: LocalMedia) = media.height > media.width * 3
}
