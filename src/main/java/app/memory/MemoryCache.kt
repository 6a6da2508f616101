package app.memory

/** Glide's memory cache under the name this package's importers use. */
typealias MemoryCache = com.bumptech.glide.load.engine.cache.MemoryCache
