package app.request

/** Glide's request listener under the name this package's importers use. */
typealias RequestListener<R> = com.bumptech.glide.request.RequestListener<R>
