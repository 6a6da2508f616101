// GlideFactory's calls that the stock Glide does not have.
package app.imageloader2

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder

/** The stock GlideBuilder keeps no instance id: the id only names the instance, so the builder is handed back as it is. */
@Suppress("UNUSED_PARAMETER")
internal fun GlideBuilder.j(id: String): GlideBuilder = this

/** A Glide instance of its own (not the process-wide one) built from the builder. */
internal fun newGlide(context: Context, builder: GlideBuilder): Glide = com.bumptech.glide.GlideInstances.build(context, builder)
