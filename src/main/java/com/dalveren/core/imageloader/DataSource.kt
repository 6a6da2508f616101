package com.dalveren.core.imageloader

/**
 * Where a loaded image came from; maps one to one onto Glide's DataSource (app/imageloader2/DataSourceMapper).
 */
enum class DataSource {
    LOCAL,
    REMOTE,
    DATA_DISK_CACHE,
    RESOURCE_DISK_CACHE,
    MEMORY_CACHE,
}
