package com.dalveren.luban.api.image

import image.monitor.ImageEventListener
import image.monitor.ImageInfo2
import c4.e_2
import observable.Observable2

interface ImageModuleApi {
  val imageEventListener: ImageEventListener?
  val imageObserver: Observable2<IImageCallback>?

  fun report(imageInfo: ImageInfo2)

  companion object {
    // @JvmField exposes GLIDE_URL to Java callers as a plain static field, without a getter.
    @JvmField
    val GLIDE_URL: e_2<String> =
        e_2.memory("com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.URL", "")
  }
}
