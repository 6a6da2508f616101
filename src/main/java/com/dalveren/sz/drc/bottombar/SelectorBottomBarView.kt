/*
 * Inflates the selection bar layout into this view, then shows a selection-count text and shows
 * the next button only while at least one item is selected. The wording depends on
 * viewModel.maxSelectCount, which is read each time the text is built. Child views are found
 * through a per-instance cache keyed by view id, so repeated setSize calls do not search the
 * hierarchy again.
 */
package com.dalveren.sz.drc.bottombar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.dalveren.android.base.roboto.widget.RobotoTextView
import selector.CameraModule
import selector.CaptchaNavigatorHolder
import selector.FeedbackConfig
import app.res.values2.MediaSelectorViewModel

class SelectorBottomBarView : RelativeLayout {
    var viewModel = MediaSelectorViewModel()
    private val viewCache: MutableMap<Int, View> = mutableMapOf()
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Inflation happens only here; the two-argument constructor reaches this one with style 0.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    /**
     * Picks the text from the count, for example size 3 with max 9 gives selectedFormat with 3 and
     * 9, size 0 with max 1 gives selectOne, and size 0 with max 9 gives selectedCount with 9; any
     * size of 0 or less takes one of the last two branches.
     */
    fun formatSelectionText(size: Int): String {
        return if (size > 0) {
            context.getString(CaptchaNavigatorHolder.selectedFormat, size, viewModel.maxSelectCount)
        } else if (viewModel.maxSelectCount == 1) {
            context.getString(CaptchaNavigatorHolder.selectOne)
        } else {
            context.getString(CaptchaNavigatorHolder.selectedCount, viewModel.maxSelectCount)
        }
    }

    fun initView(context: Context?) {
        LayoutInflater
            .from(context)
            .inflate(CameraModule.bottomBarLayout, this, true)
        // Empty listener so taps on the bar are consumed here
        setOnClickListener { }
    }

    fun setSize(size: Int) {
        // The !! throws if the inflated layout has no view with this id.
        findCachedView<RobotoTextView>(FeedbackConfig.sizeText)!!.text = formatSelectionText(size)
        findCachedView<RobotoTextView>(FeedbackConfig.nextButton)!!.visibility = if (size > 0) View.VISIBLE else View.GONE
    }

    fun setNextButton(text: String) {
        findCachedView<RobotoTextView>(FeedbackConfig.nextButton)!!.text = text
    }

    private fun <T : View> find(id: Int): T? = findViewById(id)

    /**
     * Only non-null lookups are cached, so an id that is not found is searched again on every
     * call.
     */
    fun <T : View> findCachedView(id: Int): T? = (viewCache[id] ?: find<T>(id)?.also {
        viewCache[id] = it
    }) as? T
}
