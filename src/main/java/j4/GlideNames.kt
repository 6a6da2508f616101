// Minified names of Glide (com.bumptech.glide.load.model), as the code writes them, pointing at the real library.
package j4

typealias g = com.bumptech.glide.load.model.GlideUrl
typealias o_2<T, Y> = com.bumptech.glide.load.model.ModelLoaderFactory<T, Y>

/** GlideUrl.getCacheKey(): the url text that keys the load. */
fun g.f(): String = cacheKey
