package app.image2

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideInstances
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager

internal fun Glide.getRequestManager(context: Context): RequestManager {
    return requestManagerRetriever.get(context)
}

/** The model a request builder loads (Glide keeps it package-private). */
internal val RequestBuilder<*>.model: Any? get() = GlideInstances.modelOf(this)
