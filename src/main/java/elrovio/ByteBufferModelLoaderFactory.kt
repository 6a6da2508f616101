/*
 * A Glide factory whose build returns a new ByteBufferModelLoader on each call; teardown has
 * nothing to release.
 */
package elrovio

import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import java.nio.ByteBuffer

class ByteBufferModelLoaderFactory : ModelLoaderFactory<ModelWrapper, ByteBuffer> {
    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<ModelWrapper, ByteBuffer> {
        return ByteBufferModelLoader()
    }

    override fun teardown() {

    }
}
