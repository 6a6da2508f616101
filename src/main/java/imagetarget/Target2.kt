/*
 * Declares the callbacks an image load delivers to a target, plus keyed tags and an optional
 * previous target.
 */
package imagetarget

import android.graphics.drawable.Drawable

interface Target2<T> {
    fun onLoadStarted(placeholder: Drawable?)

    fun onLoadFailed(error: Drawable?)

    fun onResourceReady(resource: T)

    fun onLoadCleared(placeholder: Drawable?)

    fun getTag(key: String): Any?

    fun setTag(key: String, value: Any?)

    val oldTarget: Target2<T>?
}
