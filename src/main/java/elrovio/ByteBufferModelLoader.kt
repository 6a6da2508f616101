/*
 * A Glide model loader that accepts every ModelWrapper and, for each request, builds a
 * ByteBufferFetcher keyed by the id the wrapped loader gives for the model.
 */
package elrovio

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.signature.ObjectKey
import java.nio.ByteBuffer

class ByteBufferModelLoader : ModelLoader<ModelWrapper, ByteBuffer> {
    override fun handles(wrapper: ModelWrapper): Boolean {
        // Returns true for every wrapper, so no ModelWrapper is rejected here.
        return true
    }

    override fun buildLoadData(
        wrapper: ModelWrapper,
        width: Int,
        height: Int,
        options: Options
    ): ModelLoader.LoadData<ByteBuffer> {
        val loader = wrapper.modelLoader
        // The cache key is built only from this id, so two models with equal ids share a cached
        // result.
        val id = loader.getId(wrapper.model)
        return ModelLoader.LoadData(
            ObjectKey(id),
            ByteBufferFetcher(
                wrapper,
                width,
                height
            )
        )
    }
}
