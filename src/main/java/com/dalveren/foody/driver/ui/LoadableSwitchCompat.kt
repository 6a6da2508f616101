/*
 * Wraps a data-bound switch layout that can show a loading indicator and block input while
 * loading. Callers call setLoading, which writes the private LiveData directly on the main thread
 * or posts it from other threads. A permanent observer sends each value to updateLoading, which
 * shows a white or grey loading image and pins it to the right or left depending on the switch's
 * checked state. While the value is true, touches are consumed before reaching children. Detaching
 * from the window resets the state to false.
 */
package com.dalveren.foody.driver.ui

import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import androidx.annotation.MainThread
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.AppContextHolder
import com.dalveren.foody.driver.my.R
import app.databinding.SwitchSettingBinding
import app.log.LoggerFacade
import app.device5.ThreadUtils

class LoadableSwitchCompat(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {
    private lateinit var binding: SwitchSettingBinding

    /**
     * Read from the application context's resources and truncated to whole pixels; used as the
     * loading image's side margin.
     */
    private val animSideMargin: Int = AppContextHolder.accessor.getAppContext().resources.getDimension(R.dimen.loadable_switch_compat_anim_side_margin).toInt()
    /**
     * Null until first set; dispatchTouchEvent treats null like false.
     */
    private val loadingState = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = loadingState

    companion object {
        private const val TAG = "LoadableSwitchCompat"

        /**
         * Lets the observer lambda reach the instance method.
         */
        @JvmStatic
        fun forwardLoadingState(loadableSwitchCompat: LoadableSwitchCompat, isLoading: Boolean) {
            loadableSwitchCompat.updateLoading(isLoading)
        }
    }

    init {
        bindView(context)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Returning true consumes the event, so the inner switch cannot be toggled while loading.
        if (loading.value == true) {
            LoggerFacade.info(TAG) {
                "dispatchTouchEvent() >>> intercept touch cause loading"
            }
            return true
        }
        return super.dispatchTouchEvent(ev)
    }

    @MainThread
    fun updateLoading(isLoading: Boolean) {
        LoggerFacade.info(TAG) {
            "onLoadingStateChanged() >>> isLoading[$isLoading]"
        }
        setLoadingSrc(isLoading)
    }

    fun bindView(context: Context) {
        // The layout is inflated into this view, and the binding gets a reference to this view as
        // its loadableSwitch variable.
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.loadable_switch_compat, this, true)
        binding.loadableSwitch = this
        // The context itself, or else its base one wrapper level deep, is the LifecycleOwner; the
        // binding gets null when neither is.
        val lifecycleOwner = when (context) {
            is LifecycleOwner -> context
            is ContextWrapper -> {
                when (context.baseContext) {
                    is LifecycleOwner -> context.baseContext as LifecycleOwner
                    else -> null
                }
            }
            else -> null
        }
        binding.lifecycleOwner = lifecycleOwner
        // An observeForever observer receives every value without needing a lifecycle, and
        // LiveData calls it on the main thread, as updateLoading requires.
        loadingState.observeForever {
            forwardLoadingState(this, it)
        }
    }

    private fun setLoadingSrc(isLoading: Boolean) {
        if (isLoading) {
            // The image colour and side follow the switch's checked state at the moment loading
            // starts.
            if (binding.switchView.isChecked) {
                binding.loadingImage.setImageResource(R.drawable.switch_compat_loading_oval_white)
                alignLoadingView(binding.loadingImage, true)
            } else {
                binding.loadingImage.setImageResource(R.drawable.switch_compat_loading_oval_grey)
                alignLoadingView(binding.loadingImage, false)
            }
        } else {
            // Clearing the drawable hides the indicator without changing its layout.
            binding.loadingImage.setImageDrawable(null)
        }
    }

    fun alignLoadingView(view: View, isChecked: Boolean) {
        (view.layoutParams as? ConstraintLayout.LayoutParams)?.let {
            // Checked pins the view to the parent's right edge with the side margin; unchecked
            // mirrors this on the left, so only one horizontal constraint is set at a time.
            it.leftToLeft = if (isChecked) ConstraintSet.UNSET else ConstraintSet.PARENT_ID
            it.leftMargin = if (isChecked) 0 else animSideMargin
            it.rightToRight = if (isChecked) ConstraintSet.PARENT_ID else ConstraintSet.UNSET
            it.rightMargin = if (isChecked) animSideMargin else 0
            // Reassigning the params makes the new constraints take effect.
            view.layoutParams = it
        }

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Resetting here sets the value directly, so the observer clears the image and a
        // reattached view does not keep blocking touches.
        loadingState.value = false
    }

    fun setLoading(isLoading: Boolean) {
        // setValue only works on the main thread; postValue delivers later, and if several posts
        // arrive before delivery, only the last one is delivered.
        if (ThreadUtils.isMainThread()) {
            loadingState.value = isLoading
        } else {
            loadingState.postValue(isLoading)
        }
    }
}
