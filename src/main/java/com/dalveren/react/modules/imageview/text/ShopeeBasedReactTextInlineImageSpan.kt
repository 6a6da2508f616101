/*
 * Draws an image inside a line of text as a replacement span. The dp sizes are turned into pixels
 * once, at construction; getSize reserves that width and raises the line's ascent to the image
 * height. When the span is attached to the window, loadImage asks the image loader for the uri
 * (with headers if given), sized to the pixel box and scaled by resizeMode. The target stores the
 * loaded drawable and invalidates the TextView from setTextView, so the next draw paints it.
 * Detaching clears the pending request.
 */
package com.dalveren.react.modules.imageview.text

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import android.widget.TextView
import app.config.ConfigBundle
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.PixelUtil
import com.facebook.react.views.text.TextInlineImageSpan
import com.dalveren.react.modules.imageview.ImageResizeMode
import app.imageloader.ImageLoaderManager
import app.imageloader.RequestManager
import app.imageloader.UrlWithHeaders
import imagetarget.SimpleTarget
import logging.ErrorLogger

class ShopeeBasedReactTextInlineImageSpan(private val baseContext: ConfigBundle,
                                private val context: Context,
                                heightDp: Int,
                                widthDp: Int,
                                private val headers: ReadableMap?,
                                private val resizeMode: String?,
                                private val uri: Uri?,
                                private val tintColor: Int) : TextInlineImageSpan() {

  private var drawable: Drawable? = null
  /**
   * The converted value is truncated; for example, 20 dp at density 2.5 gives 50 px, and 0 dp
   * gives 0.
   */
  private val widthPx: Int = PixelUtil.toPixelFromDIP(widthDp.toFloat()).toInt()
  private val heightPx: Int = PixelUtil.toPixelFromDIP(heightDp.toFloat()).toInt()

  private val requestManager: RequestManager =
    ImageLoaderManager.getImageLoader(baseContext).createRequestManager(context)
  /**
   * If setTextView has not been called yet, the drawable is stored but no redraw is requested.
   */
  private val target = object : SimpleTarget<Drawable>() {
    override fun onResourceReady(resource: Drawable) {
      drawable = resource
      textView?.invalidate() // redraw with the image
    }
  }
  private var textView: TextView? = null

  override fun getDrawable() = drawable

  override fun getHeight() = heightPx

  override fun getWidth() = widthPx

  override fun draw(
      canvas: Canvas,
      text: CharSequence?,
      start: Int,
      end: Int,
      x: Float,
      top: Int,
      y: Int,
      bottom: Int,
      paint: Paint
  ) {
    // Until the loader delivers a drawable, nothing is painted, but getSize still reserves the
    // space.
    drawable?.run {
      val width = intrinsicWidth
      val height = intrinsicHeight
      // Paint bounds come from the drawable's own intrinsic size, while layout space comes from
      // widthPx and heightPx.
      setBounds(0, 0, width, height)
      if (tintColor != 0) {
        setColorFilter(tintColor, PorterDuff.Mode.SRC_IN)
      }
      // This lets animated drawables request redraws from the hosting TextView.
      callback = textView
      canvas.save()
      // This centres the drawable on the text's vertical middle. For example, with baseline y=100,
      // ascent -16 and descent 4, the middle is 100+4-10=94. A drawable 40 px tall then gets its
      // top at 94-20=74.
      val transY = y + paint.descent().toInt() - (paint.descent() - paint.ascent()).toInt() / 2 - (
          bounds.bottom - bounds.top) / 2

      canvas.translate(x, transY.toFloat())
      try { // drawing may fail; log and keep going
        draw(canvas)
      } catch (e: Exception) {
        ErrorLogger.logException("ShopeeBasedReactTextInlineImageSpan", e)
      }
      canvas.restore()
    }
  }

  override fun getSize(
      paint: Paint,
      text: CharSequence?,
      start: Int,
      end: Int,
      fm: Paint.FontMetricsInt?
  ): Int {
    // The font metrics may be null when only the width is asked for. When present, ascent
    // -heightPx with descent 0 puts the whole image above the baseline and makes the line tall
    // enough.
    if (fm != null) {
      fm.ascent = -heightPx
      fm.descent = 0
      fm.top = fm.ascent
      fm.bottom = 0
    }
    return widthPx
  }

  override fun setTextView(textView: TextView?) {
    this.textView = textView
  }

  /**
   * This walks the ContextWrapper chain recursively and returns null if no Activity is found.
   */
  private fun getActivity(context: Context): Activity? {
    return when (context) {
      is Activity -> context
      is ContextWrapper -> getActivity((context.baseContext))
      else -> null
    }
  }

  private fun isActivityDestroyed(): Boolean {
    val activity = getActivity(context)
    return activity != null && activity.isDestroyed
  }

  private fun loadImage() {
    // A header whose string value is null is sent as an empty string. With no headers, the plain
    // uri is the load model.
    val model = headers?.run {
      val headersMap = keySetIterator().run {
        val map = hashMapOf<String, String>()
        while (hasNextKey()) {
          val key = nextKey()
          map[key] = getString(key) ?: ""
        }
        map
      }
      UrlWithHeaders(uri.toString(), headersMap)
    } ?: uri

    val request = requestManager
        .loadModel(model)
        .setOverrideSize(widthPx, heightPx)
        .setTargetSize(widthPx, heightPx)
        .apply {
          // Modes that map to no listed scale type leave the request unchanged.
          when (ImageResizeMode.toScaleType(resizeMode)) {
            ImageView.ScaleType.FIT_CENTER, ImageView.ScaleType.FIT_START, ImageView.ScaleType.FIT_END -> fitCenter()
            ImageView.ScaleType.CENTER_CROP -> centerCrop()
            ImageView.ScaleType.CENTER_INSIDE, ImageView.ScaleType.CENTER, ImageView.ScaleType.FIT_XY -> centerInside()
            else -> this
          }
        }
    // The load is skipped only when an Activity is found and it is destroyed. Contexts without an
    // Activity still load.
    if (!isActivityDestroyed()) {
      request.intoTarget(target)
    }
  }

  /**
   * Every attach starts a new load into the same target.
   */
  override fun onAttachedToWindow() = loadImage()

  override fun onDetachedFromWindow() {
    // This stops a pending load from calling back into the target.
    requestManager.clear(target)
  }

  override fun onStartTemporaryDetach() {}

  override fun onFinishTemporaryDetach() {}
}
