/*
 * Draws a ring-shaped progress indicator: a full background circle with an arc on top whose sweep
 * is the progress percent turned into degrees. Construction reads resource defaults, overrides
 * them with styled attributes, and sets up the one shared paint. onMeasure fits a square rect into
 * the view, and onDraw paints both arcs into it starting at the top. When the animation duration
 * is nonzero, the next onDraw starts an animator and skips painting in that pass. The animator
 * grows progressAngle from zero to its target and redraws on each frame, and detaching from the
 * window cancels it.
 */
package com.dalveren.foody.driver.widgets.circleprogressbar

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.dalveren.foody.driver.my.R
import app.flags.StyleableAttrIds

class CircleProgressView(context: Context, attrs: AttributeSet) : View(context, attrs) {
    private var strokeWidth: Float = 0f
    private var circleLineBackColor: Int = 0
    private var circleLineFrontColor: Int = 0
    private var circleLineCompleteColor: Int = 0

    private val paint = Paint()
    private var arcRect = RectF()
    private var height = 0
    private var width = 0
    private var animationDuration = 0
    private var animationPending: Boolean = false
    private var progress: Int = 0
    /**
     * Sweep in degrees, from 0 to 360; progress 25 gives 360 * 25 / 100 = 90. Only an exact 360
     * switches the arc to the complete color.
     */
    var progressAngle: Float = 0f
    /**
     * The end value is fixed from progressAngle at the first access, so later progress changes
     * don't move the animation target. Each frame writes progressAngle back, so the drawn arc
     * follows the animation.
     */
    private val mProgressAnim: ValueAnimator? by lazy {
        // grows the arc from empty up to the current progress angle
        ValueAnimator.ofFloat(0f, progressAngle).apply {
            addUpdateListener { animator ->
                progressAngle = animator.animatedValue as Float
                invalidate()
            }
        }
    }


    /**
     * Resource values go in first so that loadAttributes can use them as fallbacks for attributes
     * the layout leaves out.
     */
    init {
        strokeWidth = resources.getDimension(R.dimen.circle_progress_view_stroke_width)
        circleLineBackColor = resources.getColor(R.color.circle_progress_view_normal_color)
        circleLineFrontColor = resources.getColor(R.color.circle_progress_view_progress_color)
        circleLineCompleteColor = resources.getColor(R.color.circle_progress_view_complete_color)

        loadAttributes(attrs, 0)
    }

    fun loadAttributes(set: AttributeSet, defStyle: Int) {
        context.obtainStyledAttributes(
            set,
            StyleableAttrIds.CircleProgressView,
            defStyle,
            0
        ).apply {
            strokeWidth = getDimension(
                5,
                strokeWidth
            )
            circleLineBackColor = getColor(
                1,
                circleLineBackColor
            )
            circleLineFrontColor = getColor(
                3,
                circleLineFrontColor
            )
            circleLineCompleteColor = getColor(
                2,
                circleLineCompleteColor
            )
            progress = getInt(4, progress)
            // Recomputed here so the angle matches the progress just read; for example, 50 gives
            // 180.
            progressAngle = 360f * progress / 100f
            animationDuration = getInt(
                0,
                animationDuration
            )
        }.recycle()
        // The paint is set up from the styled attributes just read, the resource values standing
        // in for any that are missing.
        initPaint()
        // A nonzero duration makes the first draw start the animation instead of painting.
        animationPending = animationDuration != 0
    }

    fun initPaint() {
        paint.color = circleLineBackColor
        paint.isAntiAlias = true
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth
    }

    fun startAnimation(duration: Long) {
        mProgressAnim?.let {
            it.duration = duration
        }
        mProgressAnim?.start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mProgressAnim?.let {
            it.cancel()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Nothing is drawn in the pass that starts the animation; the animator's invalidate calls
        // bring the frames that paint.
        if (animationPending) {
            startAnimation(animationDuration.toLong())
            animationPending = false
        } else {
            // draw the background circle
            paint.color = circleLineBackColor
            // On an Android canvas, 270 degrees is the top of the circle and positive sweeps run
            // clockwise, so the progress arc grows clockwise from the top.
            canvas.drawArc(arcRect, 270f, 360f, false, paint)

            // draw the progress on the circle
            paint.color =
                if (progressAngle == 360f) circleLineCompleteColor else circleLineFrontColor
            paint.strokeCap = Paint.Cap.ROUND
            canvas.drawArc(arcRect, 270f, progressAngle, false, paint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        height = MeasureSpec.getSize(heightMeasureSpec)
        width = MeasureSpec.getSize(widthMeasureSpec)
        // Fits the largest square the shorter side allows, centered along the longer side and
        // inset by strokeWidth on every edge so the stroke stays inside. For example, width 200,
        // height 300 and stroke 10 give left 10, top 150 - 100 + 10 = 60, right 190 and bottom
        // 240. The halves use integer division.
        when {
            height > width -> {
                arcRect.set(
                    strokeWidth,
                    height / 2 - width / 2 + strokeWidth,
                    width - strokeWidth,
                    height / 2 + width / 2 - strokeWidth
                )
            }
            width > height -> {
                arcRect.set(
                    width / 2 - height / 2 + strokeWidth,
                    strokeWidth,
                    width / 2 + height / 2 - strokeWidth,
                    height - strokeWidth
                )
            }
            else -> {
                arcRect.set(
                    strokeWidth,
                    strokeWidth,
                    width - strokeWidth,
                    height - strokeWidth
                )
            }
        }
        // The measured size itself is left to View; only the drawing rect is worked out here.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    fun setAnimationDuration(value: Int) {
        // Only marks a start as pending; the animation begins on the next onDraw, which this call
        // doesn't request.
        animationPending = value.toLong() != 0L
        animationDuration = value
    }

    fun setProgress(value: Int) {
        // Values outside 0..100 are ignored and the previous progress stays. postInvalidate lets
        // this be called off the main thread.
        if (value in 0..100) {
            progress = value
            progressAngle = 360f * value / 100f
            postInvalidate()
        }
    }

    fun setStrokeWidth(strokeWidth: Float) {
        // The paint takes the new width at once, but arcRect keeps its old inset until the next
        // onMeasure.
        this.strokeWidth = strokeWidth
        paint.strokeWidth = strokeWidth
    }

    /**
     * The color setters only store the value, which shows on the next draw.
     */
    fun setCircleLineBackColor(circleLineBackColor: Int) {
        this.circleLineBackColor = circleLineBackColor
    }

    fun setCircleLineFrontColor(circleLineFrontColor: Int) {
        this.circleLineFrontColor = circleLineFrontColor
    }

    fun setCircleLineCompleteColor(circleLineCompleteColor: Int) {
        this.circleLineCompleteColor = circleLineCompleteColor
    }

}
