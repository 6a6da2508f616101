/*
 * Builds the image cache path as the images subfolder of
 * ImageCache.cacheDirOf(ChatManager.context) and logs it; ImageCache passes the shared instance to
 * LazyFactory.
 */
package app.imagecache

import app.chat.bridge.ChatManager
import java.io.File

internal class ImageDirProvider : () -> String {
    companion object {
        val instance = ImageDirProvider()
    }

    override fun invoke(): String = ImageCache.cacheDirOf(ChatManager.context)
        .run {
            "$absolutePath${File.separator}${"images"}"
        }
        .also {
            ChatLogger.instance.d("Chat Image cache dir: $it")
        }
}
