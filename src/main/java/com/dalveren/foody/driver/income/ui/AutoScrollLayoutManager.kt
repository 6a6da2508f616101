/*
 * Makes smoothScrollToPosition animate the target item to the center of the RecyclerView instead
 * of just bringing it into view; the nested scroller does the centering.
 */
package com.dalveren.foody.driver.income.ui

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class AutoScrollLayoutManager : LinearLayoutManager {

    constructor(context: Context?, orientation: Int, reverseLayout: Boolean) : super(
        context,
        orientation,
        reverseLayout
    )

    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    override fun smoothScrollToPosition(
        recyclerView: RecyclerView,
        state: RecyclerView.State?, position: Int
    ) {
        // A new scroller is built from the RecyclerView's context on every call, and the state
        // argument is not used.
        val scroller: RecyclerView.SmoothScroller = AutoSmoothScroller(recyclerView.context)
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }

    // Scrolls so that the target view ends up centered in the RecyclerView
    class AutoSmoothScroller(context: Context?) : LinearSmoothScroller(context) {
        override fun calculateDtToFit(
            viewStart: Int,
            viewEnd: Int,
            boxStart: Int,
            boxEnd: Int,
            snapPreference: Int
        ): Int {
            // Returns the distance from the view's center to the box's center, and snapPreference
            // is ignored. With a box of 0..1000 and a view at 100..300, the result is 500 - 200 =
            // 300, so the view moves 300 px toward the end.
            return boxStart + (boxEnd - boxStart) / 2 - (viewStart + (viewEnd - viewStart) / 2)
        }
    }
}
