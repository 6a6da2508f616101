// Stand-in for the image loader's own Glide entry that builds a second Glide instance from a GlideBuilder:
// stock Glide builds one (and reads a request's model) only inside its package, so this object in Glide's package hands on to them.
package com.bumptech.glide

import android.content.Context

object GlideInstances {
    @JvmStatic
    fun build(context: Context, builder: GlideBuilder): Glide =
        builder.build(context.applicationContext, emptyList(), null)

    /** The model a request builder loads. */
    @JvmStatic
    fun modelOf(builder: RequestBuilder<*>): Any? = builder.getModel()
}
