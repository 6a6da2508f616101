/*
 * Title bar that starts hidden and becomes visible on bind, so a page that never binds title info
 * shows no bar.
 */
package com.dalveren.android.hybrid.ui.titlebar

import android.content.Context
import android.view.View
import ui.titlebar.TitleBarInfo

class DynamicHybridTitleBar(context: Context) : DefaultHybridTitleBar(context) {
    private var dynamicView: View? = null

    companion object {}

    // Stays hidden until a title bar info has been bound.
    override fun bind(titleBarInfo: TitleBarInfo) {
        super.bind(titleBarInfo)
        dynamicView?.visibility = View.VISIBLE
    }

    /**
     * Each call hides and remembers the newest root; a bind before any getView has nothing to
     * show.
     */
    override fun getView(): View = super.getView().also { v ->
        v?.visibility = View.GONE
        dynamicView = v
    }

}
