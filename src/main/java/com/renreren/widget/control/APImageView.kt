/*
 * Image view that clips its drawable to a rounded rectangle and loads remote images through
 * Picasso, optionally asking first for a density-specific file. onLayout builds the clip path from
 * cornerRadius and the drawable's aspect ratio, and onDraw applies it. loadImage either shows the
 * placeholder, loads the suffixed url through a UrlTarget that falls back to the plain url on
 * failure, or loads the plain url straight into the view; the target property cancels the earlier
 * target's request each time it is replaced.
 */
package com.renreren.widget.control

import com.dalveren.foody.driver.R
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

class APImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    var cornerRadius = 0

    private var clipPath: Path? = null

    private val bounds = RectF()

    init {
        context.obtainStyledAttributes(attrs, R.styleable.APImageView, defStyleAttr, 0).let { a ->
            cornerRadius = a.getDimensionPixelSize(R.styleable.APImageView_cornerRadius, 0)
            a.recycle()
        }
    }

    override fun onDraw(canvas: Canvas) {
        // Without a non-empty path, for instance when cornerRadius has stayed 0, drawing is
        // unclipped.
        clipPath?.let { path ->
            if (!path.isEmpty) {
                canvas.clipPath(path)
                super.onDraw(canvas)
            } else {
                super.onDraw(canvas)
            }
        } ?: super.onDraw(canvas)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        drawable?.let { drawable ->
            if (cornerRadius > 0) {
                // The drawable is scaled to the content width keeping its aspect ratio, and the
                // leftover height is split evenly above and below; a 200x100 drawable in a 400x300
                // view without padding gives imageHeight 200, margin 50 and bounds 0,50 to
                // 400,250.
                val imageHeight = drawable.intrinsicHeight * (width - paddingLeft - paddingRight) / drawable.intrinsicWidth
                val margin = (Math.max(0, height - paddingTop - paddingBottom - imageHeight)) / 2f
                bounds.set(paddingLeft.toFloat(), margin + paddingTop, width - paddingRight.toFloat(), height - paddingBottom - margin)
                // The existing path is reset and reused rather than reallocated on every layout.
                val path = clipPath?.apply { reset() } ?: Path().also { clipPath = it }
                path.addRoundRect(bounds, cornerRadius.toFloat(), cornerRadius.toFloat(), Path.Direction.CW)
            }
        }
    }

    // url: /path/xyz.png => /path/xyz_1x.png
    fun fit(url: String?): String? {
        if (url == null)
            return null
        // The suffix goes just before the last dot, so at 480 dpi /path/xyz.png becomes
        // /path/xyz_3x.png; a url with no dot, or only a leading one, gives null.
        val index = url.lastIndexOf('.')
        if (index <= 0)
            return null
        val dm = context.resources.displayMetrics
        val suffix = if (dm.densityDpi <= 160) "_1x"
        else if (dm.densityDpi <= 240) "_1_5x"
        else if (dm.densityDpi <= 320) "_2x"
        else "_3x"

        return buildString {
            append(url.substring(0, index))
            append(suffix)
            append(url.substring(index))
        }
    }

    @JvmOverloads
    fun loadWithResource(url: String?, fit: Boolean = true, @DrawableRes resId: Int = 0) {
        // A resId of 0 means no placeholder.
        loadImage(url, fit, if (resId == 0) null else ContextCompat.getDrawable(context, resId))
    }

    private var target: Target? = null
        set(t) {
            // Holding the target in a field keeps it reachable while Picasso loads, and cancelling
            // the previous one stops a stale request from overwriting a newer image.
            target?.let { Picasso.with(context).cancelRequest(it) }
            field = t
        }

    fun loadImage(url: String?, fit: Boolean, placeHolder: Drawable?) {
        if (TextUtils.isEmpty(url)) {
            setImageDrawable(placeHolder)
            target = null
        } else if (fit) {
            val fitUrl = fit(url) ?: url
            target = UrlTarget(this, url)
            Picasso.with(context).load(fitUrl).placeholder(placeHolder).into(target)
        } else {
            target = null
            Picasso.with(context).load(url).placeholder(placeHolder).into(this)
        }
    }

    fun bitmapToDrawable(bitmap: Bitmap?): Drawable? = bitmap?.run { BitmapDrawable(resources, this) }

    fun setBackgroundBitmap(bitmap: Bitmap?) = setBackground(bitmapToDrawable(bitmap))

    @JvmOverloads
    fun setUrlDrawable(url: String?) = loadWithResource(url)

    class UrlTarget(val view: APImageView, val url: String?) : Target {

        override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
            view.setImageBitmap(bitmap)
        }

        // falls back to the original url when the density specific image can't be loaded
        override fun onBitmapFailed(errorDrawable: Drawable?) {
            Picasso.with(view.context).load(url).into(view)
        }

        override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
            view.setImageDrawable(placeHolderDrawable)
        }
    }
}
