package decoration

import android.content.res.Resources
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** The gap below each row of the benefit orders list. */
object OrderSpacingDecoration {
    val decoration: RecyclerView.ItemDecoration by lazy {
        object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.bottom = (8 * Resources.getSystem().displayMetrics.density).toInt()
            }
        }
    }
}
