/*
 * Loads an image path into an ImageContainer through Glide, with a target that either shows the
 * bitmap directly or checks its aspect ratio first. loadImage picks the target and the size
 * bounds, and postImageLoad hands the work to TaskExecutor2. applyImageLoad then tags the
 * container with the target and prepares it. For paths that are not data:image, it starts a Glide
 * request from a File when one exists at the path, or else from the path string.
 */
package app.imageload

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.Log
import app.executor.TaskExecutor2
import app.util.DensityUtils
import app.widget.ImageContainer
import com.bumptech.glide.Glide
import java.io.File
import com.bumptech.glide.request.target.CustomViewTarget

object ImageLoadHelper {
    @JvmStatic
    @JvmOverloads
    fun loadImage(
        context: Context,
        imageContainer: ImageContainer,
        imagePath: String?,
        disableRatioLimit: Boolean = false
    ) {
        Log.i("imageHelper", "onBindImage path: $imagePath")
        if (imagePath.isNullOrBlank()) return
        // Bounds are 1.5 screen widths by one screen height; a 1080x2340 screen gives 1620x2340.
        val width = (DensityUtils.getScreenWidth(context).times(1.5)).toInt()
        val height = DensityUtils.getScreenHeight(context)
        // data:image paths, and callers that disable the ratio limit, get SimpleImageTarget; every
        // other path goes through ScaledImageTarget's ratio check.
        val viewTarget = if (imagePath.startsWith("data:image") || disableRatioLimit) {
            SimpleImageTarget(imageContainer)
        } else {
            ScaledImageTarget(imageContainer, imagePath)
        }
        imageContainer.setDisableRatioLimit(disableRatioLimit)
        postImageLoad(context, imageContainer, imagePath, viewTarget, width, height)
    }

    @JvmStatic
    fun postImageLoad(
        context: Context,
        imageContainer: ImageContainer,
        imagePath: String,
        viewTarget: CustomViewTarget<ImageContainer, Drawable>,
        width: Int,
        height: Int
    ) {
        TaskExecutor2.getInstance().execute {
            applyImageLoad(
                imageContainer,
                viewTarget,
                imagePath,
                context,
                width,
                height
            )
        }
    }

    private fun applyImageLoad(
        imageContainer: ImageContainer,
        viewTarget: CustomViewTarget<ImageContainer, Drawable>,
        imagePath: String,
        context: Context,
        width: Int,
        height: Int
    ) {
        imageContainer.setTag(viewTarget)
        imageContainer.prepareForLoad()

        val targetImageFile = File(imagePath)
        Log.i("imageHelper", "onBindImage exists: ${targetImageFile.exists()}")
        if (imagePath.startsWith("data:image")) {
            Uri.parse(imagePath)
        } else if (targetImageFile.exists()) {
            // The memory cache is skipped, and centerInside with override fits the decoded image
            // inside width by height while keeping its ratio.
            Glide.with(context)
                .load(targetImageFile)
                .override(width, height)
                .centerInside()
                .skipMemoryCache(true)
                .into(viewTarget)
        } else {
            Glide.with(context)
                .load(imagePath)
                .override(width, height)
                .centerInside()
                .skipMemoryCache(true)
                .into(viewTarget)
        }
    }
}
