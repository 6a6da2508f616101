package com.dalveren.android.widgets.photoviewer.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import com.pellavio.android.image.service.AsyncImageView

/**
 * The photo viewer's zoomable image: pinch scales the photo, a double tap resets it, and a single
 * tap is handed to the photo tap listener with the tap's place relative to the view (0..1).
 */
class PhotoDraweeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AsyncImageView(context, attrs) {

    fun interface OnPhotoTapListener {
        fun onPhotoTap(view: View, x: Float, y: Float)
    }

    private var photoTapListener: OnPhotoTapListener? = null
    private var scale = 1f

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            applyScale((scale * detector.scaleFactor).coerceIn(MIN_SCALE, MAX_SCALE))
            return true
        }
    })

    private val tapDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            val listener = photoTapListener ?: return false
            listener.onPhotoTap(this@PhotoDraweeView, e.x / width.coerceAtLeast(1), e.y / height.coerceAtLeast(1))
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            c0()
            return true
        }
    })

    fun setOnPhotoTapListener(listener: OnPhotoTapListener?) {
        photoTapListener = listener
    }

    /** A new image of the given size has loaded: it is shown unzoomed. */
    @Suppress("UNUSED_PARAMETER")
    fun d0(imageInfoWidth: Int, imageInfoHeight: Int) {
        c0()
    }

    /** Resets the zoom. */
    fun c0() {
        applyScale(1f)
    }

    private fun applyScale(value: Float) {
        scale = value
        scaleX = value
        scaleY = value
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) return super.onTouchEvent(event)
        scaleDetector.onTouchEvent(event)
        val tapped = tapDetector.onTouchEvent(event)
        return tapped || scaleDetector.isInProgress || photoTapListener != null || super.onTouchEvent(event)
    }

    private companion object {
        const val MIN_SCALE = 1f
        const val MAX_SCALE = 3f
    }
}
