/*
 * Exposes a Glide GifDrawableResource as a Resource of AnimatedImageDrawable, so Glide can hand
 * out the app's own type. Each get call wraps the delegate's GifDrawable in a new
 * GifAnimatedDrawable and attaches a frame size read by reflection. Size, initialization and
 * recycling all pass straight to the delegate.
 */
package app.gif

import app.imageloader.AnimatedImageDrawable
import com.bumptech.glide.gifdecoder.GifDecoder
import com.bumptech.glide.load.engine.Initializable
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.load.resource.gif.GifDrawableResource
import errorlog.ErrorLogger

class GifDrawableResourceWrapper(private val delegate: GifDrawableResource) : Resource<AnimatedImageDrawable>, Initializable {
    override fun get(): AnimatedImageDrawable {
        val gifDrawable: GifDrawable = delegate.get()
        val (width, height) = readDimensions(gifDrawable)
        return GifAnimatedDrawable(gifDrawable, AnimatedImageDrawable.Size(width, height))
    }

    // Reads the decoder's frame size through the drawable's private state
    private fun readDimensions(gifDrawable: GifDrawable) : Pair<Int, Int> {
        // Walks private fields by reflection: field a of GifDrawable, then frameLoader on that
        // object, then gifDecoder on the frame loader. It takes the decoder's width and height.
        // Any failure, such as a missing field or a failed cast, is logged and yields (0, 0), so
        // get still returns a drawable.
        return try {
            val gifStateF = GifDrawable::class.java.getDeclaredField("a")
            gifStateF.isAccessible = true
            val gifState = gifStateF[gifDrawable]

            val frameLoaderF = gifState.javaClass.getDeclaredField("frameLoader")
            frameLoaderF.isAccessible = true
            val frameLoader = frameLoaderF[gifState]

            val decoderFF = frameLoader.javaClass.getDeclaredField("gifDecoder")
            decoderFF.isAccessible = true
            val decoderState = decoderFF[frameLoader] as GifDecoder
            Pair(decoderState.width, decoderState.height)
        } catch (e: Exception) {
            ErrorLogger.logError("GifDrawableResourceWrapper", e)
            Pair(0, 0)
        }
    }

    override fun getResourceClass(): Class<AnimatedImageDrawable> = AnimatedImageDrawable::class.java

    /**
     * Size, initialize and recycle come from the delegate, so Glide's size accounting and
     * recycling act on the wrapped resource.
     */
    override fun getSize(): Int = delegate.size

    override fun initialize() {
        delegate.initialize()
    }

    override fun recycle() {
        delegate.recycle()
    }

}
