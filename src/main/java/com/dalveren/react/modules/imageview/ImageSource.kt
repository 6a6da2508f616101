/*
 * Resolves a source string to a Uri once at construction, treating scheme-less or unparseable
 * strings as drawable resource names and setting isResource. getSourceForLoad then returns
 * Base64-decoded bytes for data URIs, a URL with headers for network URIs once setHeaders has
 * supplied a non-empty map, or the Uri itself.
 */
package com.dalveren.react.modules.imageview

import android.content.Context
import android.net.Uri
import android.util.Base64
import app.imageloader.UrlWithHeaders
import com.facebook.react.views.imagehelper.ResourceDrawableIdHelper
import com.dalveren.react.modules.imageview.util.UriUtil

class ImageSource(context: Context, val source: String?, width: Double = 0.0, height: Double = 0.0) {
  var uri: Uri?
  private var headers: Map<String, String>? = null

  var isResource = false
  /**
   * Pixel area: for example, width 100 and height 50 give 5000, and it is zero when either
   * dimension keeps its default.
   */
  var size = 0.0

  init {
    size = width * height
    this.uri = computeUri(context)
  }

  private fun computeUri(context: Context): Uri {
    try {
      // Check if it has uri scheme
      var uri = Uri.parse(source)
      if (uri.scheme == null) {
        uri = computeLocalUri(context)
      }
      return uri
    } catch (ex: Exception) {
      return computeLocalUri(context)
    }
  }

  private fun computeLocalUri(context: Context): Uri {
    isResource = true
    return ResourceDrawableIdHelper.getInstance().getResourceDrawableUri(context, source)
  }

  fun getSourceForLoad(): Any? {
    if (UriUtil.isDataUri(uri)) {
      val split = uri.toString().split(",").toTypedArray()
      return Base64.decode(split[1], Base64.NO_WRAP)
    }

    if (UriUtil.isNetworkUri(uri) && headers?.isNotEmpty() == true) {
      return UrlWithHeaders(uri.toString(), headers)
    }
    return uri
  }

  fun setHeaders(headers: Map<String, String>) {
    this.headers = headers
  }

}
