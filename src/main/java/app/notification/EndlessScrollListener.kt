/*
 * Calls an abstract load-more hook when a scroll the user started brings the last adapter item
 * into view. onScrollStateChanged records whether the list is dragging or settling, and onScrolled
 * compares the last visible position with the item count. Lists without a LinearLayoutManager are
 * ignored.
 */
package app.notification

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

abstract class EndlessScrollListener : RecyclerView.OnScrollListener() {
    private var isScrolling = false
    private var lastPosition = -1

    abstract fun onLoadMore()

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val totalItemCount = layoutManager.itemCount
        val lastVisibleItem = layoutManager.findLastVisibleItemPosition()

        // Comparing with lastPosition stops repeated calls while the last item stays visible: with
        // 20 items, reaching position 19 fires once, not on every later scroll event.
        if (isScrolling && lastPosition != lastVisibleItem && lastVisibleItem == totalItemCount - 1) {
            onLoadMore()
        }

        lastPosition = lastVisibleItem
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        isScrolling = (newState == RecyclerView.SCROLL_STATE_DRAGGING) || (newState == RecyclerView.SCROLL_STATE_SETTLING)
    }
}
