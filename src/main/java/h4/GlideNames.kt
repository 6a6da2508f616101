// Minified names of Glide (com.bumptech.glide.load.engine.cache), as the code writes them, pointing at the real library.
package h4

typealias g = com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory
typealias h = com.bumptech.glide.load.engine.cache.LruResourceCache
typealias i = com.bumptech.glide.load.engine.cache.MemoryCache
