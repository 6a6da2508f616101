// Minified member names of Glide's RequestManager and RequestBuilder, as ImageBindings writes them, handing on to the real library.
package app.actionsheet

import android.graphics.drawable.Drawable
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager

internal fun RequestManager.l(resourceId: Int?): RequestBuilder<Drawable> = load(resourceId)

internal fun <T> RequestBuilder<T>.c0(resourceId: Int): RequestBuilder<T> = placeholder(resourceId)

internal fun <T> RequestBuilder<T>.f(): RequestBuilder<T> = circleCrop()
