/*
 * Hook that supplies the Context ContextHelper returns for an image view.
 */
package com.dalveren.react.modules.imageview.prefetch

import android.content.Context
import com.dalveren.react.modules.imageview.RNImageView

interface ContextInterceptor {
    fun doIntercept(imageView: RNImageView): Context
}
