/*
 * Implements a slide-to-confirm control built from an inflated layout that holds a seek bar, a
 * label, a sub-label and a loading spinner. Releasing the slider past reboundLimit animates it to
 * 100 and reports success to slideListener; otherwise it animates back to 0 and reports failure.
 * While the user drags, the rounded background can show a gradient that follows the progress, and
 * the labels fade out. The state property switches between the label and a rotating spinner, and
 * requestLayout also notifies React Native when the view lives in a ReactContext.
 */
package com.dalveren.foody.driver.widgets.slideview

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.SeekBar
import androidx.annotation.ColorInt
import com.facebook.react.bridge.ReactContext
import com.facebook.react.uimanager.UIManagerModule
import com.dalveren.foody.driver.my.R
import app.common.LazyFactory
import app.AppContextHolder
import app.databinding.SlideViewBinding
import listener.SlideListener
import app.flags.StyleableAttrIds
import util.DensityUtils

class SlideView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), SeekBar.OnSeekBarChangeListener {

    enum class State {
        NORMAL,
        LOADING
    }

    private lateinit var binding: SlideViewBinding
    private var slideBackgroundColor = resources.getColor(R.color.brand)

    var slideListener: SlideListener? = null
    /**
     * Holds the running progress animation from animateProgress, so a new drag, a new rebound or
     * detaching can cancel it.
     */
    private var reboundAnimator: ValueAnimator? = null
    private var gradientStartColor = resources.getColor(R.color.brand)

    private var gradientEndColor = resources.getColor(R.color.brand)

    /**
     * Rotates loadingView through a full turn each second, without end; it runs only while state
     * is LOADING and is cancelled on detach.
     */
    private val thumbAnimator by LazyFactory.create {
        ObjectAnimator.ofFloat(binding.loadingView, "rotation", 0f, 360f).apply {
            duration = 1000
            repeatMode = ValueAnimator.RESTART
            repeatCount = ValueAnimator.INFINITE
        }
    }
    /**
     * This is a fraction of the full range; onStopTrackingTouch compares it with progress scaled
     * by 100.
     */
    var reboundLimit = 0.67f

    var enableTextAlphaAnim = true

    /**
     * Each assignment updates visibility and starts or cancels the spinner, even when the value
     * has not changed.
     */
    var state = State.NORMAL
        set(value) {
            field = value
            when (value) {
                State.NORMAL -> {
                    binding.text.visibility = View.VISIBLE
                    binding.loadingView.visibility = View.INVISIBLE
                    thumbAnimator.cancel()
                }
                State.LOADING -> {
                    binding.text.visibility = View.INVISIBLE
                    binding.loadingView.visibility = View.VISIBLE
                    thumbAnimator.start()
                }
            }
        }

    init {
        applyAttributes(attrs, defStyleAttr)
    }

    private fun applyAttributes(
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) {
        // The layout is added with MATCH_PARENT width and WRAP_CONTENT height.
        val rootView = View.inflate(context, R.layout.slide_view, null)
        binding = SlideViewBinding.bind(rootView)
        addView(rootView, ViewGroup.LayoutParams(-1, -2))

        val typedArray =
            context.theme.obtainStyledAttributes(
                attrs,
                StyleableAttrIds.slideViewAttrs,
                defStyleAttr,
                defStyleAttr
            )
        // These numeric arguments are indexes into StyleableAttrIds.slideViewAttrs, and each one
        // falls back to the default beside it.
        val text = typedArray.getString(7) ?: ""
        val textColor = typedArray.getColor(
            8,
            resources.getColor(R.color.sv_text_color_default)
        )
        val textSize = typedArray.getDimension(
            9,
            resources.getDimension(R.dimen.sv_text_size_default)
        )
        enableTextAlphaAnim = typedArray.getBoolean(
            1,
            enableTextAlphaAnim
        )
        slideBackgroundColor = typedArray.getColor(
            0,
            slideBackgroundColor
        )
        // Both gradient colours default to the background colour, which leaves the gradient in
        // onProgressChanged switched off unless a distinct colour is supplied.
        gradientStartColor = typedArray.getColor(
            3,
            slideBackgroundColor
        )
        gradientEndColor = typedArray.getColor(
            2,
            slideBackgroundColor
        )

        val sliderRadius = typedArray.getDimension(
            5,
            resources.getDimension(R.dimen.sv_slider_radius_default)
        )
        val sliderPadding = typedArray.getDimensionPixelOffset(
            4,
            resources.getDimensionPixelOffset(R.dimen.sv_slider_padding_default)
        )
        val thumb = typedArray.getResourceId(
            10,
            R.drawable.slide_view_thumb
        )
        reboundLimit =
            typedArray.getFloat(6, reboundLimit)
        typedArray.recycle()
        // Using the same radius for all eight values rounds every corner evenly.
        val roundRect = RoundRectShape(FloatArray(8) { sliderRadius }, null, null)
        val roundRectShapeDrawable = ShapeDrawable(roundRect)

        roundRectShapeDrawable.paint.color = resources.getColor(R.color.brand)
        roundRectShapeDrawable.setPadding(
            sliderPadding,
            sliderPadding,
            sliderPadding,
            sliderPadding
        )
        // Setting a ShapeDrawable with padding as the background also gives the view that padding,
        // and other methods rely on the background being a ShapeDrawable.
        background = roundRectShapeDrawable
        setSlideBackgroundColor(slideBackgroundColor)

        setText(text)
        setTextColor(textColor)
        // The size from attributes is applied in pixels, whereas setTextSize below uses the
        // TextView default unit.
        binding.text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        val thumbDrawable = resources.getDrawable(thumb)
        setSliderThumb(thumbDrawable)
        binding.slider.setOnSeekBarChangeListener(this)
    }

    /**
     * This only stores the colours, which take effect on the next progress change.
     */
    fun setGradientColors(
        @ColorInt startColor: Int = this.gradientStartColor,
        @ColorInt endColor: Int = this.gradientEndColor
    ) {
        this.gradientStartColor = startColor
        this.gradientEndColor = endColor
    }

    fun setSlideBackgroundColor(@ColorInt color: Int) {
        this.slideBackgroundColor = color
        (background as? ShapeDrawable)?.let {
            // Once onProgressChanged has installed a shader, the shader paints over this colour
            // until reboundSeekBar clears it at 0.
            it.paint?.color = color
            it.invalidateSelf()
        }
    }

    fun animateProgress(
        seekBar: SeekBar,
        toProgress: Int,
        onComplete: (() -> Unit)?
    ) {
        // Cancelling the previous animation runs its completion callback through
        // onAnimationCancel.
        reboundAnimator?.cancel()
        (ValueAnimator.ofInt(seekBar.progress, toProgress)).apply {
            duration = 80
            addUpdateListener { updateProgressFromAnimator(seekBar, this) }
            addListener(object : Animator.AnimatorListener {
                // The platform calls onAnimationEnd after onAnimationCancel, so this flag makes
                // sure onComplete runs exactly once on either path.
                private var cancelled = false

                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    reboundAnimator = null
                    if (!cancelled) onComplete?.invoke()
                }

                override fun onAnimationCancel(animation: Animator) {
                    cancelled = true
                    reboundAnimator = null
                    onComplete?.invoke()
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
            start()
        }.also {
            reboundAnimator = it
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        reboundAnimator?.cancel()
        reboundAnimator = null
        thumbAnimator.cancel()
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

        // Progress is treated as 0 to 100. For example, progress 40 gives t = 0.4, and the labels
        // fade to alpha 0.6.
        val t = progress / 100f

        if (gradientStartColor != slideBackgroundColor || gradientEndColor != slideBackgroundColor) {
            (background as? ShapeDrawable)?.let {
                // With colour stops at t and 1, everything left of the current progress stays the
                // start colour and the rest blends to the end colour.
                it.paint.shader = LinearGradient(
                    0f,
                    0f,
                    width.toFloat(),
                    0f,
                    intArrayOf(gradientStartColor, gradientEndColor),
                    floatArrayOf(t, 1f),
                    Shader.TileMode.CLAMP
                )
                it.invalidateSelf()
            }
        }
        if (enableTextAlphaAnim) {
            binding.text.alpha = 1 - t
            binding.subText.alpha = 1 - t
        }
    }

    override fun onStartTrackingTouch(p0: SeekBar?) {
        // A new drag stops any rebound still running, which also runs that rebound's completion
        // callback.
        reboundAnimator?.cancel()
        reboundAnimator = null
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        if (seekBar == null) return
        // Past the rebound limit the slider completes, otherwise it springs back
        if (seekBar.progress > reboundLimit * 100) {
            reboundSeekBar(seekBar, 100)
        } else {
            reboundSeekBar(seekBar, 0)
        }
    }

    override fun requestLayout() {
        super.requestLayout()
        // Let React Native know that this view wants a new layout pass
        (this.context as? ReactContext)?.let {
            // A view-local data map flagged with request_layout is sent to the UI manager for this
            // view's id.
            it.getNativeModule(UIManagerModule::class.java)!!.setViewLocalData(
                this.id,
                HashMap<String, Any?>().apply {
                    put("request_layout", true)
                }
            )
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Touches are handled by the inner slider, so it has to be enabled or disabled along with
        // this view.
        binding.slider.isEnabled = enabled
    }

    private fun updateProgressFromAnimator(seekBar: SeekBar, animator: ValueAnimator) {
        val progress = animator.animatedValue as Int
        seekBar.progress = progress
    }

    /**
     * Only the targets 0 and 100 trigger a listener call. Returning to 0 also removes the gradient
     * shader, so the plain background colour shows again.
     */
    fun reboundSeekBar(seekBar: SeekBar, progress: Int) {
        animateProgress(seekBar, progress) {
            if (progress == 0) {
                slideListener?.onSlideFail(this)
                (this.background as? ShapeDrawable)?.let {
                    it.paint.shader = null
                    it.invalidateSelf()
                }
            } else if (progress == 100) {
                slideListener?.onSlideSuccess(this)
            }
        }
    }

    fun setSliderThumb(drawable: Drawable) {
        binding.slider.apply {
            thumb = drawable
            // The 15 dp thumb offset is also used by CustomSeekBar when it tests whether a touch
            // landed on the thumb.
            thumbOffset = DensityUtils.dpToPx(AppContextHolder.appContext, 15)
        }
    }

    fun setText(text: CharSequence?) {
        binding.text.setText(text)
    }

    fun setTextColor(@ColorInt color: Int) {
        binding.text.setTextColor(color)
    }

    fun setTextSize(textSize: Float) {
        binding.text.textSize = textSize
    }

    fun setSubText(text: CharSequence?) {

        // A null or blank sub-text removes the sub-label from the layout rather than leaving an
        // empty gap.
        binding.subText.visibility = if (!text.isNullOrBlank()) View.VISIBLE else View.GONE
        binding.subText.text = text
    }

    fun setSubTextColor(@ColorInt color: Int) {
        binding.subText.setTextColor(color)
    }

    fun setSubTextSize(textSize: Float) {
        binding.subText.textSize = textSize
    }

    fun setRadius(radius: Int) {
        (background as? ShapeDrawable)?.apply {
            // The new shape keeps the background's existing paint, so the colour and any shader
            // stay the same.
            setShape(RoundRectShape(FloatArray(8) { radius.toFloat() }, null, null))
        }
    }
}
