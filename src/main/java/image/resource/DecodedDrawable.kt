package image.resource

import com.bumptech.glide.load.resource.gif.GifDrawable

/** A decoded animated image: Glide's GifDrawable. */
typealias DecodedDrawable = GifDrawable

/** The bytes its frames take. */
fun DecodedDrawable.byteSize(): Int = size
