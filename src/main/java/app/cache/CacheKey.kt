package app.cache

/** Glide's cache key under the name this package's importers use. */
typealias CacheKey = com.bumptech.glide.load.Key
