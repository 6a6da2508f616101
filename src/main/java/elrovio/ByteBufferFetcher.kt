/*
 * Adapts a wrapped image loader to Glide's DataFetcher. loadData asks the wrapped loader for the
 * model's bytes at the requested size and hands them to Glide as a ByteBuffer. cleanup, cancel and
 * the data source are all forwarded to that same loader.
 */
package elrovio

import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.data.DataFetcher
import app.imageloader2.DataSourceMapper
import java.nio.ByteBuffer

class ByteBufferFetcher(
    private val modelLoaderWrapper: ModelWrapper,
    private val width: Int,
    private val height: Int
) : DataFetcher<ByteBuffer> {

    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in ByteBuffer>) {
        val loader = modelLoaderWrapper.modelLoader
        try {
            // The load runs on the calling thread, and wrap shares the array rather than copying
            // it. Any exception, including one thrown by the loader, goes to onLoadFailed instead
            // of propagating.
            callback.onDataReady(ByteBuffer.wrap(loader.loadData(modelLoaderWrapper.model, width, height)))
        } catch (e: Exception) {
            callback.onLoadFailed(e)
        }
    }

    override fun cleanup() {
        modelLoaderWrapper.modelLoader.cleanup()
    }

    override fun getDataClass(): Class<ByteBuffer> {
        return ByteBuffer::class.java
    }

    override fun getDataSource(): DataSource {
        return DataSourceMapper.toGlideDataSource(modelLoaderWrapper.modelLoader.dataSource)
    }

    override fun cancel() {
        modelLoaderWrapper.modelLoader.cancel()
    }
}
