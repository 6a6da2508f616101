/*
 * Draws a thin thumb bitmap as a draggable playhead and reports its position as a 0..1 fraction of
 * the track. The thumb resource is scaled once at construction, and mDstRectF holds its on-screen
 * rectangle. That rectangle is sized to the view height in onSizeChanged, then moved either from
 * outside through setProgress or by ACTION_MOVE during a single-finger drag. A drag starts only
 * when ACTION_DOWN lands within 32px of the thumb, and the listener then gets onDragStart,
 * onProgressChanged on each move, and onDragEnd on up or cancel. progressToX and the move handler
 * share one track width, so pixels and fractions map back and forth.
 */
package com.dalveren.sz.sysalia.voiceover

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.os.Build
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import app.files.DisplayUtils
import app.log3.MediaLog
import app.ids.DrawableRes2

class SeekBarView
@JvmOverloads
constructor(context: Context, attr: AttributeSet? = null, defStyle: Int = 0) : View(context, attr, defStyle) {

    companion object {
        val TAG: String = SeekBarView::class.java.name
    }

    // Written by setProgress, but the thumb position is computed from the argument at call time
    // and is not recomputed later from this field.
    private var mProgress = 0f
    private var listener: OnSeekBarChangeListener? = null

    private var touchX = 0f
    private var dragX = 0f

    private var isDragSeeking = false
    // Only stored and returned here, defaulting to true; nothing in this view reads it.
    private var playStateWhenDrag = true

    var viewCache = mutableMapOf<Int, View>()

    private val mTrackPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    // Replaced in init by a scaled copy, so the raw resource is only used to read its size.
    private var mBitmap: Bitmap = BitmapFactory.decodeResource(resources, DrawableRes2.seekBarThumb)

    // Starts from dpToPx, is read for mSrcRect, and is then overwritten with the dpToPxInt value
    // that every later width calculation uses.
    private var mHandleWidth: Int = DisplayUtils.dpToPx(context, 2F)
    private val mSrcRect: Rect
    private val mDstRectF: RectF
    // Holds 255 until the first ACTION_DOWN records a real pointer id.
    private var activePointerId = 255

    init {
        isFocusable = true
        isFocusableInTouchMode = true
        // isForceDarkAllowed exists from API 29; turning it off keeps the platform from
        // recolouring the thumb in dark mode.
        if (Build.VERSION.SDK_INT >= 29) {
            isForceDarkAllowed = false
        }
        val bitmapWidth = mBitmap.width

        val bitmapHeight = mBitmap.height

        val dstWithDp = DisplayUtils.dpToPxInt(context, 2)
        val dstHeightDp = DisplayUtils.dpToPxInt(context, 38)
        val matrix = Matrix()
        // Scale factors map the bitmap to 2dp by 38dp, e.g. a 10x100 bitmap at 3x density becomes
        // 6x114px with factors 0.6 and 1.14.
        matrix.postScale(1.0f * dstWithDp / bitmapWidth, 1.0f * dstHeightDp / bitmapHeight)
        mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true)

        // Built before the reassignment below, so the source rectangle uses the dpToPx width of
        // the scaled bitmap.
        mSrcRect = Rect(0, 0, mHandleWidth, mBitmap.height)
        mHandleWidth = dstWithDp
        mDstRectF = RectF()
    }

    fun isTouchInside(): Boolean {
        // Compares only x with a 32px slop on each side, e.g. a thumb spanning 100..106 accepts
        // touches from 68 to 138.
        return touchX <= mDstRectF.right + 32f && touchX >= mDstRectF.left - 32f
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawBitmap(mBitmap, mSrcRect, mDstRectF, mTrackPaint)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        MediaLog.logDebug(TAG, "onSizeChanged, w = $w, h = $h, oldW = $oldw, oldh = $oldh")
        // Resets the thumb to x = 0 at the new height; it stays there until the next setProgress
        // or drag.
        mDstRectF.set(0f, 0f, mHandleWidth.toFloat(), h.toFloat())
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Null and multi-finger events go to the default View handling, and a disabled view
        // returns false so the gesture is not consumed.
        if (event == null) {
            return super.onTouchEvent(event)
        }
        if (event.pointerCount > 1) {
            return super.onTouchEvent(event)
        }
        if (!isEnabled) {
            return false
        }
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                activePointerId = event.getPointerId(event.pointerCount - 1)
                touchX = event.getX(event.findPointerIndex(activePointerId))
                dragX = touchX
                isPressed = true
                // Touches outside the slop still set pressed, but they never start a drag, so a
                // tap away from the thumb does not seek.
                isDragSeeking = isTouchInside()
                MediaLog.logDebug(TAG, "touchDown, isDragSeeking = $isDragSeeking, downMotionX = $touchX, seekBarDstRectF = $mDstRectF")
                if (isDragSeeking) {
                    listener?.onDragStart()
                }
            }
            MotionEvent.ACTION_CANCEL -> {
                isPressed = false
                if (isDragSeeking) {
                    MediaLog.logDebug(TAG, "drag cancel")
                    isDragSeeking = false
                    listener?.onDragEnd()
                }
            }
            MotionEvent.ACTION_UP -> {
                isPressed = false
                if (isDragSeeking) {
                    MediaLog.logDebug(TAG, "drag up")
                    isDragSeeking = false
                    listener?.onDragEnd()
                }
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                val actionIndex = event.pointerCount - 1
                // 记录有事件时候的X坐标和手指id
                touchX = event.getX(actionIndex)
                dragX = touchX
                activePointerId = event.getPointerId(actionIndex)
            }
            MotionEvent.ACTION_POINTER_UP -> {
                // 获取到发生动作的索引
                val pointerIndex = event.action and
                        MotionEvent.ACTION_POINTER_INDEX_MASK shr
                        MotionEvent.ACTION_POINTER_INDEX_SHIFT

                // 当前接收处理事件的手指id
                val pointerId = event.getPointerId(pointerIndex)
                if (pointerId == activePointerId) {
                    // 抬起的是接收事件的手指，在第二根手指未抬起时接收该手指（新下落的手指）进行滑动
                    val newPointerIndex = 1
                    // 记录此刻动作事件手指的X坐标
                    touchX = event.getX(newPointerIndex)

                    // 切换接收处理事件的手指id
                    activePointerId = event.getPointerId(newPointerIndex)
                }
            }
            MotionEvent.ACTION_MOVE -> {
                isPressed = true
                var moveX = touchX
                if (isDragSeeking) {
                    // If the tracked pointer is no longer in the event, tracking falls back to the
                    // first pointer.
                    if (event.findPointerIndex(activePointerId) < 0) activePointerId = event.getPointerId(0)
                    val activePointerIndex = event.findPointerIndex(activePointerId)

                    // A lifted active pointer was replaced by the first one above, so the index is
                    // valid and the fallback 0 is only a guard.
                    moveX = try {
                        event.getX(activePointerIndex)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        0f
                    }
                    // Clamps so the whole thumb stays inside the padded content, from paddingLeft
                    // to width - paddingRight - thumb width.
                    if (moveX < paddingLeft) {
                        moveX = paddingLeft.toFloat()
                    } else if (moveX > width - paddingRight - mHandleWidth) {
                        moveX = (width - paddingRight - mHandleWidth).toFloat()
                    }
                    dragX = moveX

                    mDstRectF.left = moveX
                    mDstRectF.right = moveX + this.mHandleWidth
                    // Example: width 300, paddings 10, thumb 6 gives a 274px track; moveX 147
                    // yields (147 - 10) / 274 = 0.5.
                    val progress = (moveX - paddingLeft) / (width - paddingLeft - paddingRight - mHandleWidth)
                    listener?.onProgressChanged(progress)
                }
            }
        }
        // Every event that reaches here redraws and returns true, so the rest of the gesture keeps
        // arriving at this view.
        invalidate()
        return true
    }

    fun setProgress(progress: Float) {
        mProgress = progress
        mDstRectF.left = progressToX(progress)
        mDstRectF.right = mDstRectF.left + mHandleWidth
        // postInvalidate lets this be called from a non-UI thread.
        postInvalidate()
    }

    fun resetDrag() {
    }

    fun isDragging(): Boolean {
        return isDragSeeking
    }

    fun isPlayStateWhenDrag(): Boolean {
        return playStateWhenDrag
    }

    fun progressToX(progress: Float): Float {
        // Inverse of the move handler; with the same numbers, progress 0.5 gives 10 + 274 * 0.5 =
        // 147.
        return paddingLeft + (width - paddingLeft - paddingRight - mHandleWidth) * progress
    }

    fun setOnSeekBarChangeListener(listener: OnSeekBarChangeListener) {
        this.listener = listener
    }

    fun setPlayStateWhenDrag(playStateWhenDrag: Boolean) {
        this.playStateWhenDrag = playStateWhenDrag
    }

    // Callbacks arrive in drag order: onDragStart on an accepted down, onProgressChanged per move,
    // and onDragEnd on up or cancel.
    interface OnSeekBarChangeListener {
        fun onProgressChanged(progress: Float)

        fun onDragStart()

        fun onDragEnd()
    }
}
