/*
 * A no-op Target2 that ignores every load callback and tag, and only reports the previously linked
 * target through oldTarget.
 */
package app.target2

import android.graphics.drawable.Drawable
import imagetarget.Target2

internal class PlaceholderTarget<T> :
    Target2<T> {
    /**
     * JvmField exposes previousTarget as a plain field to Java callers, and oldTarget returns
     * whatever was last stored there.
     */
    @JvmField
    var previousTarget: Target2<T>? = null

    override val oldTarget: Target2<T>?
        get() = previousTarget

    /**
     * No tags are stored, so this always returns null, and setTag discards its value.
     */
    override fun getTag(key: String): Any? = null

    override fun onLoadCleared(placeholder: Drawable?) {}
    override fun onLoadFailed(error: Drawable?) {}
    override fun onLoadStarted(placeholder: Drawable?) {}
    override fun onResourceReady(resource: T) {}
    override fun setTag(key: String, value: Any?) {}
}
