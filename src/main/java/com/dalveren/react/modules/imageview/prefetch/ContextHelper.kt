/*
 * Picks the Context for an image view: the installed interceptor's result when one is set,
 * otherwise the view's own context.
 */
package com.dalveren.react.modules.imageview.prefetch

import android.content.Context
import com.dalveren.react.modules.imageview.RNImageView

object ContextHelper {

    //提供用于获取context的拦截器
    @Volatile
    var contextInterceptor: ContextInterceptor? = null

    fun getContext(imageView: RNImageView): Context {
        return contextInterceptor?.doIntercept(imageView) ?: imageView.context
    }

}
