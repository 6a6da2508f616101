/*
 * Interface for engines that run image requests, either asynchronously into a view or target or
 * synchronously through loadSync, which may throw. Engines also handle pause, resume, cancel and
 * memory clearing.
 */
package app.imageloader

import android.content.Context
import android.widget.ImageView
import imagetarget.Target2

interface ImageLoadEngine {

    fun <TranscodeType> submit(
        request: ImageRequest2<TranscodeType>
    ): Target2<TranscodeType>

    fun pause(context: Context)

    fun <TranscodeType> loadInto(imageView: ImageView, request: ImageRequest2<TranscodeType>)

    fun clearMemory()

    fun resume(context: Context)

    fun cancel(target: Target2<*>, context: Context)


    fun <TranscodeType> loadIntoTarget(
        target: Target2<TranscodeType>,
        request: ImageRequest2<TranscodeType>
    )

    @Throws(Exception::class)
    fun <TranscodeType> loadSync(
        request: ImageRequest2<TranscodeType>
    ): TranscodeType
}

/**
 * Key that Builder.build wraps the config under and that ImageLoaderConfig.fromContext reads back.
 */
const val IMAGE_LOADER_CONFIG = "image_loader_config"
