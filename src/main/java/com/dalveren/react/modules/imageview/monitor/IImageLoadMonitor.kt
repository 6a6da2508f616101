/*
 * Callbacks an image view reports through at each load stage: setup with a weak view reference,
 * load start with fade duration, success, failure, and draw start.
 */
package com.dalveren.react.modules.imageview.monitor

import com.dalveren.react.modules.imageview.RNImageView
import java.lang.ref.WeakReference

interface IImageLoadMonitor {
    fun onItemCodeInit(imageView: WeakReference<RNImageView>, imageUrl: String, extraInfo: String?)
    fun onImageLoadStart(imageUrl: String, extraInfo: String?, fadeDuration: Int)
    fun onImageLoadSuccess(imageUrl: String, extraInfo: String?)
    fun onImageLoadFailed(imageUrl: String, extraInfo: String?)
    fun onImageDrawStart(imageUrl: String, extraInfo: String?)
}
