/*
 * Prefetch result callbacks: failure with a reason, or success with a drawable.
 */
package com.dalveren.react.modules.imageview.prefetch

import android.graphics.drawable.Drawable

interface IGetBitmap {
    fun prefetchFailed(url: String?, failReason: String?)
    fun prefetchSuccess(url: String?, drawable: Drawable?)
}
