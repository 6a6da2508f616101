/*
 * Hosts the inflated tier layout and links its TierScrollView to a TierLevelBinder, so one
 * setTierInfo call feeds both the pager and the binder, and the binder follows page changes as a
 * listener. Every layout request also posts a re-measure and re-layout at the view's current size.
 */
package com.dalveren.foody.driver.widgets.tieringview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.viewpager.widget.ViewPager
import app.databinding.TierViewBinding
import app.log.LoggerFacade
import tier.pager.TierLevelBinder
import tier.view.TierViewLevelInfo
import tier.view.map

class TierView : FrameLayout {
    /**
     * Measures with EXACTLY specs built from the current width and height, so the size stays
     * fixed, then lays out at the existing left, top, right and bottom.
     */
    private val relayoutTask = Runnable {
        measure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        )
        layout(left, top, right, bottom)
    }

    private val binding: TierViewBinding = TierViewBinding.inflate(LayoutInflater.from(context))
    private val binder: TierLevelBinder = TierLevelBinder(this, binding)
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        // Property initializers have already created binding and binder by this point; the pager
        // is initialized before the binder is registered as its listener.
        addView(binding.root)
        attachBinder()
    }

    override fun requestLayout() {
        LoggerFacade.debug("TierView") { "requestLayout() >>>" }
        super.requestLayout()
        // measure and lay out again with the current bounds
        post(relayoutTask)
    }

    private fun attachBinder() {
        binding.tierScrollView.initPager()
        binding.tierScrollView.setOuterListener(binder)
    }

    companion object

    fun setTierInfo(tierViewLevelInfo: TierViewLevelInfo) {
        binding.tierScrollView.setLevelInfos(tierViewLevelInfo.map())
        binder.setData(tierViewLevelInfo)
    }

    fun setOuterOnPageChangeListener(listener: ViewPager.OnPageChangeListener) {
        binding.tierScrollView.setOuterListener(listener)
    }
}
