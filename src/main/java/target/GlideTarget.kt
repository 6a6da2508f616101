package target

/** A Glide load target, as the image collectors take it. */
typealias GlideTarget<R> = com.bumptech.glide.request.target.Target<in R>
