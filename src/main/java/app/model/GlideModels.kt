// Glide's model types under the names this package's importers use.
package app.model

typealias ImageUrl = com.bumptech.glide.load.model.GlideUrl
typealias LoaderFactory<T, Y> = com.bumptech.glide.load.model.ModelLoaderFactory<T, Y>
