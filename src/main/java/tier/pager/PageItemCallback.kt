/*
 * Base for per-item pager callbacks whose hooks all do nothing, so subclasses override only what
 * they need.
 */
package tier.pager

import android.view.View

open class PageItemCallback {
    open fun onItemSelected(itemView: View, key: Int, position: Int) {}

    open fun onItemScrolled(itemView: View, key: Int, position: Int, positionOffset: Float) {}

    open fun onItemScrollStateChanged(itemView: View, key: Int, state: Int) {}
}
