/*
 * Same callbacks as the V2 listener, except that onLoadFailed returns a Boolean to its caller.
 */
package app.imageloader

import com.dalveren.core.imageloader.DataSource

interface RequestListenerV3<T> {
    fun onLoadFailed(error: Exception?, model: Any?, isFirstResource: Boolean): Boolean

    fun onResourceReady(resource: T, model: Any?, dataSource: DataSource, isFirstResource: Boolean)
}
