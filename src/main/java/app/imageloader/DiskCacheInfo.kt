/*
 * Holds a disk cache name and byte size; the nested Builder collects both, the name as a public
 * property, and builds the immutable data instance.
 */
package app.imageloader

data class DiskCacheInfo(
    val diskCacheName: String?,
    val diskCacheSize: Long
) {
    class Builder {
        var diskCacheName: String? = null
        /**
         * Defaults to 250 * 1024 * 1024 = 262,144,000 bytes when setDiskCacheSize is never called.
         */
        private var diskCacheSize: Long = 250L * 1024 * 1024

        fun setDiskCacheSize(size: Long): Builder {
            this.diskCacheSize = size
            return this
        }

        fun build(): DiskCacheInfo {
            val builder = DiskCacheInfo(
                    diskCacheName = diskCacheName,
                    diskCacheSize = diskCacheSize
            )
            return builder
        }
    }
}
