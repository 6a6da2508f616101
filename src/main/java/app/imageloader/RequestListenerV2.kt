/*
 * Load listener whose callbacks also receive the model, the data source and a first-resource flag.
 */
package app.imageloader

import com.dalveren.core.imageloader.DataSource

interface RequestListenerV2<T> {
    fun onLoadFailed(error: Exception?, model: Any?, isFirstResource: Boolean)
    fun onResourceReady(resource: T, model: Any?, dataSource: DataSource, isFirstResource: Boolean)
}
