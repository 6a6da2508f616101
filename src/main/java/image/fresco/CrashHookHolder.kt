package image.fresco

import com.facebook.imagepipeline.core.ImagePipelineConfig

/** The hook the image pipeline's config builder passes through before it is built; it adds nothing of its own. */
class CrashHookHolder {
    fun configure(builder: ImagePipelineConfig.Builder): ImagePipelineConfig.Builder = builder
}
