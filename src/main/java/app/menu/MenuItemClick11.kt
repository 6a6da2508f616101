/*
 * Forwards a throttled click to the container's callback as menu action 11, doing nothing without
 * a callback.
 */
package app.menu

import android.view.View
import app.ids3.ClickThrottleListener
import com.dalveren.sz.sysalia.editpage.menu.SSZSMenuContainerView

internal class MenuItemClick11(
    private val menuView: SSZSMenuContainerView,
) : ClickThrottleListener(1000){
    override fun onThrottledClick(v: View) {
        menuView.callback?.onMenuAction(11)
    }
}
