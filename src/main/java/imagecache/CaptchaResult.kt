package imagecache

import android.graphics.drawable.Drawable
import java.util.concurrent.ConcurrentHashMap

/**
 * The pages' placeholder images by image id (the "PDP cache" the RN image view asks for its default
 * image). Off until enabled; nothing in this app fills it yet, so lookups find nothing and the view
 * downloads its placeholder itself.
 */
object CaptchaResult {
    @JvmStatic
    var enabled: Boolean = false

    private val urls = ConcurrentHashMap<String, String>()
    private val drawables = ConcurrentHashMap<String, Drawable>()

    /** The URL stored for [imageId], or null. */
    @JvmStatic
    fun getImageUrl(imageId: String): String? = urls[imageId]

    /** The drawable stored for [imageId], or null. */
    @JvmStatic
    fun getDefaultDrawable(imageId: String?): Drawable? = imageId?.let { drawables[it] }
}
