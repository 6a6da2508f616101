/*
 * Title bar that renders nothing: getView returns null while bind and setActivity ignore their
 * arguments.
 */
package com.dalveren.android.hybrid.ui.titlebar

import android.view.View
import com.dalveren.android.hybrid.HybridActivity
import ui.titlebar.TitleBarInfo
import view.ItemView

class EmptyHybridTitleBar : ItemView {
    companion object {}

    override fun bind(titleBarInfo: TitleBarInfo) {

    }

    override fun getView(): View? =
            null

    override fun setActivity(activity: HybridActivity) {
    }
}
