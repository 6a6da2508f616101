package image

import app.support2.GlobalConfig

/**
 * The url of an image the server names by its file id (uploaded under an MMS biz code); a path
 * that is already a url stays as it is.
 */
object ImageUrlResolver {
    fun resolve(path: String, bizCode: Int): String =
        if (path.startsWith("http://") || path.startsWith("https://")) path else GlobalConfig.instance.getImageUrl(path)
}
