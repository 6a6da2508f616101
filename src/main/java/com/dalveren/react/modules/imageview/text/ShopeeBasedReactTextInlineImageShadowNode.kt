package com.dalveren.react.modules.imageview.text

import android.net.Uri
import app.config.ConfigBundle
import com.facebook.react.bridge.Dynamic
import com.facebook.react.bridge.JSApplicationIllegalArgumentException
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableType
import com.facebook.react.uimanager.annotations.ReactProp
import com.facebook.react.views.text.ReactTextInlineImageShadowNode
import com.facebook.react.views.text.TextInlineImageSpan
import com.facebook.react.views.imagehelper.ResourceDrawableIdHelper
import kotlin.math.ceil

/**
 * Shadow node for an image inside text. It has no native view of its own and passes its props to a
 * span built during layout.
 */
class ShopeeBasedReactTextInlineImageShadowNode(private val baseContext: ConfigBundle) :
  ReactTextInlineImageShadowNode() {

  private var width: Float? = null
  private var height: Float? = null

  private var headers: ReadableMap? = null
  private var resizeMode: String? = null
  private var uri: Uri? = null
  private var tintColor: Int = 0

  override fun buildInlineImageSpan(): TextInlineImageSpan = ShopeeBasedReactTextInlineImageSpan(
    baseContext,
    themedContext,
    ceil((height ?: 0f).toDouble()).toFloat().toInt(),
    ceil((width ?: 0f).toDouble()).toFloat().toInt(),
    headers,
    resizeMode,
    uri,
    tintColor
  )

  /**
   * Virtual: the image is drawn inside the parent text and is not laid out as a separate view.
   */
  override fun isVirtual(): Boolean {
    return true
  }

  override fun setWidth(width: Dynamic) {
    // Only numbers are accepted. A percentage or any other non-number value throws.
    if (width.type != ReadableType.Number) {
      throw JSApplicationIllegalArgumentException("Inline images must not have percentage based width")
    }
    this.width = width.asDouble().toFloat()
  }

  override fun setHeight(height: Dynamic) {
    if (height.type != ReadableType.Number) {
      throw JSApplicationIllegalArgumentException("Inline images must not have percentage based height")
    }
    this.height = height.asDouble().toFloat()
  }

  /**
   * Source can be a drawable resource name or a remote uri ({uri: ...}). Only supports single
   * source now
   * @param sources {@link ReadableArray } of ReadableMaps, where each map represents a single image
   * URI.
   */
  @ReactProp(name = "src")
  fun setSource(sources: ReadableArray?) {
    var src: String? = null // for multiple sources, we only take the first one
    if (sources != null && sources.size() != 0) {
      val source = sources.getMap(0)!!
      src = source.getString("uri")
    }

    var imageUri: Uri? = null
    if (src != null) {
      try {
        val parsedUri = Uri.parse(src)
        try {
          // src is used as a uri only if it has a scheme
          if (parsedUri.scheme != null) {
            imageUri = parsedUri
          }
        } catch (e: Exception) {
          imageUri = parsedUri
        }
      } catch (e: Exception) {
        // ignore malformed uri, then attempt to extract resource
      }
      // If there is no scheme or parsing failed, src is looked up as a drawable resource name.
      if (imageUri == null) {
        // Use resource instead
        imageUri = ResourceDrawableIdHelper.getInstance()
            .getResourceDrawableUri(themedContext, src)
      }
    }

    // Only a change of uri marks the node updated. Headers, resizeMode and tintColor do not.
    if (imageUri != uri) {
      markUpdated()
    }
    uri = imageUri
  }

  @ReactProp(name = "headers")
  fun setHeaders(headers: ReadableMap?) {
    this.headers = headers
  }

  @ReactProp(name = "resizeMode")
  fun setResizeMode(resizeMode: String?) {
    this.resizeMode = resizeMode
  }

  @ReactProp(name = "tintColor")
  fun setTintColor(tintColor: Int) {
    this.tintColor = tintColor
  }
}
