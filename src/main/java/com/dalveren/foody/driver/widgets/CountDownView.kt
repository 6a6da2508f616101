/*
 * Shows a countdown as separate minute and second text fields, filled from a colon-separated
 * string.
 */
package com.dalveren.foody.driver.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.databinding.ViewCountDownBinding

class CountDownView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyle: Int = -1) : ConstraintLayout(context, attrs, defStyle) {

    lateinit var mBinding: ViewCountDownBinding

    init {
        inflateView()
    }

    private fun inflateView() {
        mBinding = ViewCountDownBinding.inflate(LayoutInflater.from(context), this)
    }

    /**
     * The first piece goes to minutes and the last to seconds: "05:30" gives 05 and 30, "45" gives
     * 45 in both, and "1:02:03" gives 1 and 03. Any Throwable is swallowed, leaving the earlier
     * text.
     */
    fun setTimeRemains(timeRemains: String) {
        try {
            val args = timeRemains.split(":")
            val minute = args.firstOrNull()
            val second = args.lastOrNull()

            mBinding.minuteText.text = minute
            mBinding.secondText.text = second
        } catch (e: Throwable) {
        }
    }
}
