/*
 * Glide transcoder that turns a decoded GifDrawable resource into one typed as
 * AnimatedImageDrawable. It wraps the drawable in a fresh GifDrawableResource, then in a
 * GifDrawableResourceWrapper. The GifAnimatedDrawable itself is built only when get is called.
 */
package app.gif

import app.imageloader.AnimatedImageDrawable
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.load.resource.gif.GifDrawableResource
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder

class GifDrawableTranscoder : ResourceTranscoder<GifDrawable, AnimatedImageDrawable>{
    override fun transcode(
        toTranscode: Resource<GifDrawable>,
        options: Options
    ): Resource<AnimatedImageDrawable> {
        return GifDrawableResourceWrapper(GifDrawableResource(toTranscode.get()))
    }

}
