/*
 * Contract for fetching a model's bytes at a requested width and height, plus its id, data source,
 * cleanup and cancel hooks.
 */
package app.imageloader

import com.dalveren.core.imageloader.DataSource

interface DataFetcher<Model> {

    val modelClass: Class<Model>

    @Throws(Exception::class)
    fun loadData(
        source: Model?,
        width: Int,
        height: Int
    ): ByteArray

    val dataSource: DataSource
    fun cleanup()
    fun cancel()
    fun handles(source: Model?): Boolean
    fun getId(source: Model?): String
}
