package scroll

import androidx.recyclerview.widget.RecyclerView
import com.dalveren.foody.driver.im.helper.ScrollType

/**
 * Turns a RecyclerView's scrolling into edge events: once a user scroll leaves the list unable to
 * scroll further up (or down), the listener gets SCROLL_TO_TOP (or SCROLL_TO_BOTTOM).
 */
class ScrollEventAdapter(private val listener: OnScrollTypeListener) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dy < 0 && !recyclerView.canScrollVertically(-1)) {
            listener.onScrollTypeChange(ScrollType.SCROLL_TO_TOP)
        } else if (dy > 0 && !recyclerView.canScrollVertically(1)) {
            listener.onScrollTypeChange(ScrollType.SCROLL_TO_BOTTOM)
        }
    }
}
