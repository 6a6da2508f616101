package com.dalveren.react.modules.imageview

import android.graphics.Bitmap
import android.os.Build
import com.facebook.imagepipeline.nativecode.NativeBlurFilter
import transformation.BaseBitmapTransform

/** Transformation that returns an iterative box blur of the given bitmap  */
class IterativeBoxBlurTransformation(private val radius: Int, private val iterations: Int = DEFAULT_ITERATIONS) : BaseBitmapTransform() {

  override val key: String

  init {
    // Radius and iterations go into the key, e.g. radius 5 with defaults gives
    // "...IterativeBoxBlurTransformation.5.3".
    key = "com.dalveren.react.modules.imageview.IterativeBoxBlurTransformation." + radius + "." + iterations
  }

  private fun cloneBitmap(
      resource: Bitmap,
      outWidth: Int,
      outHeight: Int,
  ): Bitmap {
    val toTransform = Bitmap.createScaledBitmap(resource, outWidth, outHeight, /*filter=*/false)
    // With the toggle on, any non-ARGB_8888 bitmap is always copied to ARGB_8888 before blurring.
    val forceAlphaFormat = RNImageFeatureToggles.enableLibavifBitmapFormatFix &&
        toTransform.config != Bitmap.Config.ARGB_8888
    // createScaledBitmap can hand back the source itself when sizes match, and that bitmap must
    // not be blurred in place.
    return if (toTransform !== resource && toTransform.isMutable && !forceAlphaFormat) {
      // toTransform has already been copied and returned to us in a mutable config, so let's
      // transform it in place.
      toTransform
    } else {
      // Hardware bitmaps cannot be written, so they are copied to ARGB_8888.
      val config = if (isHardwareConfig(toTransform) || forceAlphaFormat) {
        Bitmap.Config.ARGB_8888
      } else {
        toTransform.config
      }
      // The bitmap must not be modified in place, so copy it and return a mutable Bitmap
      // to transform in place.
      toTransform.copy(config, /*isMutable=*/true)
    }
  }

  private fun isHardwareConfig(toTransform: Bitmap): Boolean {
    // Bitmap.Config.HARDWARE exists only from API 26, hence the SDK check first.
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && toTransform.config == Bitmap.Config.HARDWARE
  }

  override fun transform(
      resource: Bitmap,
      outWidth: Int,
      outHeight: Int
  ): Bitmap {
    val cloneBitmap = cloneBitmap(resource, outWidth, outHeight)
    NativeBlurFilter.iterativeBoxBlur(cloneBitmap, iterations, radius)
    return cloneBitmap
  }

  companion object {

    const val DEFAULT_ITERATIONS = 3
  }
}
