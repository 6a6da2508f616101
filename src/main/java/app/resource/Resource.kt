package app.resource

/** A Glide memory-cache entry, as the storage monitor's cache listener receives it. */
typealias Resource<Z> = com.bumptech.glide.load.engine.Resource<Z>
