/*
 * Inputs handed to a prefetch checker: context, URL, target size, on-screen flag.
 */
package com.dalveren.react.modules.imageview.prefetch

import android.content.Context

data class ReactPrefetchConfig(
    var context: Context?,
    var imageUrl: String?,
    var imageWidth: Int,
    var imageHeight: Int,
    var isViewOnFirstScreen: Boolean,
)
