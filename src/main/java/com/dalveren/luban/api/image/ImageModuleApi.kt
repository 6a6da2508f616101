/*
 * Declares the image module contract: an optional event listener, an optional observable of
 * IImageCallback listeners, and reporting of ImageInfo2 records.
 */
package com.dalveren.luban.api.image

import image.monitor.ImageEventListener
import image.monitor.ImageInfo2
import com.bumptech.glide.load.Option
import observable.Observable2

interface ImageModuleApi {
  val imageEventListener: ImageEventListener?
  val imageObserver: Observable2<IImageCallback>?

  fun report(imageInfo: ImageInfo2)

  companion object {
    // A memory-only Glide option keyed by the given string, defaulting to empty; @JvmField exposes
    // it to Java as a static field.
    @JvmField
    val GLIDE_URL: Option<String> =
        Option.memory("com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.URL", "")
  }
}
