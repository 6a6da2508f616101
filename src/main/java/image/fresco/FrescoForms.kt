package image.fresco

import com.facebook.imagepipeline.common.RotationOptions

/** What the image service logs when it is used before IImageService.init has set Fresco up. */
val FrescoNotInitializedMessage: () -> String = { "Fresco has not been initialized (IImageService.init)" }

/** A rotation by these degrees (0, 90, 180 or 270), whatever the picture's own orientation says. */
fun Int.toRotationOptions(): RotationOptions = RotationOptions.forceRotation(this)
