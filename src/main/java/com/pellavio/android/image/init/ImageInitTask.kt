package com.pellavio.android.image.init

import app.AppContextHolder
import app.imageview.CacheConfig
import app.servicelocator.ServiceLoader
import com.facebook.common.internal.Supplier
import com.pellavio.android.image.service.IImageService
import inittask.BaseInitTask

/**
 * Sets the image service up at the start (for ImageImpl: Fresco, which AsyncImageView loads through), as
 * RouterInitTask does for the router: nothing else in the sources calls IImageService.init. The disk cache is the
 * image pipeline's own default (image_cache in the app's cache folder; 40, 10 and 2 MB): no line names other sizes.
 */
class ImageInitTask : BaseInitTask() {

    override fun run() {
        val context = AppContextHolder.accessor.getContext().applicationContext
        val disk = CacheConfig.DiskConfig("image_cache", Supplier { context.cacheDir }, 40L shl 20, 10L shl 20, 2L shl 20)
        ServiceLoader.getService(IImageService::class.java)?.init(context, CacheConfig(disk))
    }
}
