package app.cache

/** Glide's option under the name this package's importers use. */
typealias MemoryOption<T> = com.bumptech.glide.load.Option<T>
