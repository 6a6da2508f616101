/*
 * Composite button that inflates its own layout and holds one of four state objects, each setting
 * the loading view, the background drawable and whether the view counts as enabled. Every change
 * goes through setState, which applies the style, starts or cancels the animator, and writes the
 * enabled flag. Touches move Normal to Pressed and back, and startLoading enters Loading. Nothing
 * but setEnabled brings the button from Loading or Disabled back to Normal. An optional XML type
 * fixes the size and text size once, during construction.
 */
package com.dalveren.foody.driver.widgets

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.common.LazyFactory
import common.setGone
import common.setVisible
import app.databinding.CommonButtonBinding
import app.dialog3.RotateAnimatorProvider
import com.dalveren.foody.driver.my.R

class CommonButton @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet?
) : FrameLayout(context, attributeSet) {

    internal lateinit var binding: CommonButtonBinding

    /**
     * Reached only through value; setState, onAttachedToWindow and onDetachedFromWindow start or
     * cancel it so that it follows the loading state.
     */
    private val animator: Lazy<ObjectAnimator> = LazyFactory.create(RotateAnimatorProvider(this))

    /**
     * Compared by identity against the singleton state objects, as in the enabled check in
     * setState.
     */
    private var state: ButtonState = ButtonState.NormalState

    init {
        init(context, attributeSet)
    }

    /**
     * isLoading drives the animator, canPress lets a touch down enter Pressed, and isPressed lets
     * up or cancel return to Normal.
     */
    private sealed class ButtonState() {
        abstract fun applyStyle(rootView: View)
        abstract fun isLoading(): Boolean
        abstract fun canPress(): Boolean
        abstract fun isPressed(): Boolean

        object PressedState : ButtonState() {
            override fun applyStyle(rootView: View) {
                rootView.findViewById<View>(R.id.loading_view).setGone()
                rootView.setBackgroundResource(R.drawable.shape_primary_btn_pressed)
            }

            override fun isLoading(): Boolean = false
            override fun canPress(): Boolean = false
            override fun isPressed(): Boolean = true
        }

        object DisabledState : ButtonState() {
            override fun applyStyle(rootView: View) {
                rootView.findViewById<View>(R.id.loading_view).setGone()
                rootView.setBackgroundResource(R.drawable.shape_primary_btn_disable)
            }

            override fun isLoading(): Boolean = false
            override fun canPress(): Boolean = false
            override fun isPressed(): Boolean = false
        }

        object LoadingState : ButtonState() {
            override fun applyStyle(rootView: View) {
                rootView.findViewById<View>(R.id.loading_view).setVisible()
                rootView.setBackgroundResource(R.drawable.shape_primary_btn_loading)
            }

            override fun isLoading(): Boolean = true
            override fun canPress(): Boolean = false
            override fun isPressed(): Boolean = false
        }

        object NormalState : ButtonState() {
            override fun applyStyle(rootView: View) {
                rootView.findViewById<View>(R.id.loading_view).setGone()
                rootView.setBackgroundResource(R.drawable.shape_primary_btn_normal)
            }

            override fun isLoading(): Boolean = false
            override fun canPress(): Boolean = true
            override fun isPressed(): Boolean = false
        }
    }

    fun init(context: Context, attributeSet: AttributeSet?) {
        val inflater = LayoutInflater.from(context)
        // Must run before setState, which styles binding.btnLayout. The inflated layout is
        // attached to this frame.
        binding = CommonButtonBinding.inflate(inflater, this, true)
        setState(if (isEnabled) ButtonState.NormalState else ButtonState.DisabledState)
        // Without attributes, no text is set and no type sizing is applied, so the inflated layout
        // keeps its own sizes.
        attributeSet?.apply {
            val styles =
                context.obtainStyledAttributes(this, R.styleable.CommonButton)
            // styleable index 0 is the button text, index 1 the type
            val text = styles.getString(0)
            binding.btnText.text = text
            // The stored integer is matched against Type ordinals and defaults to H32. For
            // example, 3 gives W148H40: a 148 by 40 dp button with 16 sp text.
            val type = typeFromOrdinal(
                styles.getInt(
                    1,
                    Type.H32.ordinal
                )
            )
            setLayoutByStyle(type)
            styles.recycle()
        }
    }

    private fun setState(newState: ButtonState) {
        state = newState
        newState.applyStyle(binding.btnLayout)
        if (newState.isLoading()) {
            animator.value.start()
        } else {
            animator.value.cancel()
        }
        // Only Normal and Pressed are enabled, so Loading and Disabled report the view as
        // disabled. Calling super avoids re-entering the overridden setEnabled, which would call
        // setState again.
        super.setEnabled(state == ButtonState.NormalState || state == ButtonState.PressedState)
    }


    private fun setLayoutByStyle(type: Type) {
        setMinimumWidth(0)
        setMinimumHeight(0)
        binding.btnText.setTextColor(resources.getColor(R.color.color_primary_btn_text))
        binding.btnText.setTextSize(
            TypedValue.COMPLEX_UNIT_SP, getTextSizeForType(type)
        )
        binding.btnLayout.layoutParams = LayoutParams(
            getButtonWidth(type),
            getButtonHeight(type)
        )
    }

    private fun getButtonHeight(type: Type): Int {
        return when (type) {
            Type.H32, Type.W64H32 -> toDp(32)
            Type.H40, Type.W148H40 -> toDp(40)
            Type.H48, Type.W164H48 -> toDp(48)
        }
    }

    private fun getButtonWidth(type: Type): Int {
        return when (type) {
            Type.H32, Type.H40, Type.H48 -> ViewGroup.LayoutParams.MATCH_PARENT
            Type.W64H32 -> toDp(64)
            Type.W148H40 -> toDp(148)
            Type.W164H48 -> toDp(164)
        }
    }

    private fun getTextSizeForType(type: Type): Float {
        return when (type) {
            Type.H32, Type.W64H32 -> 14f
            Type.H40, Type.W148H40 -> 16f
            Type.H48, Type.W164H48 -> 18f
        }
    }

    /**
     * Matching on ordinals ties the XML integer to the declaration order of Type, so H48 is 4 and
     * W164H48 is 5. Any other value throws during inflation.
     */
    private fun typeFromOrdinal(ordinal: Int): Type {
        return when (ordinal) {
            Type.H32.ordinal -> Type.H32
            Type.H40.ordinal -> Type.H40
            Type.W64H32.ordinal -> Type.W64H32
            Type.W148H40.ordinal -> Type.W148H40
            Type.H48.ordinal -> Type.H48
            Type.W164H48.ordinal -> Type.W164H48
            else -> throw IllegalArgumentException("undefined type:$ordinal")
        }
    }

    /**
     * If the button is still loading when it is attached again, onAttachedToWindow restarts the
     * animator.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animator.value.cancel()
        clearAnimation()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (state.isLoading()) {
            animator.value.start()
        }
    }

    /**
     * A null event gives a null action and matches neither branch. The reset to Normal happens
     * before super handles the up event, so a click handler that calls startLoading is not undone
     * by it. Pressed still counts as enabled, so super can still deliver the click.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        val action = event?.action
        if (action == MotionEvent.ACTION_DOWN) {
            if (state.canPress()) {
                setState(ButtonState.PressedState)
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (state.isPressed()) {
                setState(ButtonState.NormalState)
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * This is how a caller ends loading: true lands in Normal and cancels the animator.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        setState(if (enabled) ButtonState.NormalState else ButtonState.DisabledState)
    }

    /**
     * typeFromOrdinal matches the XML integer against this declaration order, so reordering or
     * inserting entries changes the size that existing layouts get.
     */
    enum class Type {
        H32,
        H40,
        W64H32,
        W148H40,

        // Larger
        H48,
        W164H48
    }

    /**
     * Multiplies by screen density and truncates. For example, 32 at density 2.75 gives 88.
     */
    fun toDp(value: Int): Int {
        return (resources.displayMetrics.density * value).toInt()
    }

    /**
     * Shows the loading view, starts the animator and disables the view until setEnabled is
     * called.
     */
    fun startLoading() {
        setState(ButtonState.LoadingState)
    }

    fun setText(text: String) {
        binding.btnText.text = text
    }
}
