/*
 * Converts between Glide's DataSource enum and the app's own DataSource enum in both directions,
 * mapping each constant to the one with the same name.
 */
package app.imageloader2

import com.bumptech.glide.load.DataSource
import com.dalveren.core.imageloader.DataSource as AppDataSource

internal object DataSourceMapper {
    /**
     * The when has no else branch, so it compiles only while it covers every Glide constant, and a
     * constant added to either enum must be added to both functions.
     */
    fun toAppDataSource(dataSource: DataSource): AppDataSource =
        when (dataSource) {
            DataSource.DATA_DISK_CACHE -> AppDataSource.DATA_DISK_CACHE
            DataSource.REMOTE -> AppDataSource.REMOTE
            DataSource.LOCAL -> AppDataSource.LOCAL
            DataSource.MEMORY_CACHE -> AppDataSource.MEMORY_CACHE
            DataSource.RESOURCE_DISK_CACHE -> AppDataSource.RESOURCE_DISK_CACHE
        }

    /**
     * This is the exact inverse of toAppDataSource, so a value mapped one way and back comes out
     * unchanged.
     */
    fun toGlideDataSource(dataSource: AppDataSource): DataSource =
        when (dataSource) {
            AppDataSource.DATA_DISK_CACHE -> DataSource.DATA_DISK_CACHE
            AppDataSource.REMOTE -> DataSource.REMOTE
            AppDataSource.LOCAL -> DataSource.LOCAL
            AppDataSource.MEMORY_CACHE -> DataSource.MEMORY_CACHE
            AppDataSource.RESOURCE_DISK_CACHE -> DataSource.RESOURCE_DISK_CACHE
        }
}
