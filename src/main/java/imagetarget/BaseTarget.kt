/*
 * Gives Target2 implementations no-op load callbacks and a tag map created on first setTag, so
 * subclasses need only onResourceReady; oldTarget starts null.
 */
package imagetarget

import android.graphics.drawable.Drawable

abstract class BaseTarget<T> : Target2<T> {

    private var keyedTags: HashMap<String, Any?>? = null

    override fun onLoadCleared(placeholder: Drawable?) {}

    override fun onLoadFailed(error: Drawable?) {}

    override fun onLoadStarted(placeholder: Drawable?) {}

    override fun setTag(key: String, value: Any?) {
        if (keyedTags == null) keyedTags = HashMap()
        keyedTags!![key] = value
    }
    override fun getTag(key: String): Any? = keyedTags?.get(key)

    override var oldTarget: Target2<T>? = null

}
