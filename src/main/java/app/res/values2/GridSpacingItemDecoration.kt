/*
 * Gives each grid cell offsets so every column gets an equal share of the horizontal spacing. With
 * includeEdge, the outer edges, the first row's top and every item's bottom are also padded;
 * otherwise only rows after the first get top spacing.
 */
package app.res.values2

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class GridSpacingItemDecoration(
        private val spanCount: Int,
        private val spacing: Int,
        private val includeEdge: Boolean
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
            outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
    ) {
        val bindingAdapterPosition = parent.getChildAdapterPosition(view)
        val column = bindingAdapterPosition % spanCount // item column

        if (includeEdge) {
            // With spanCount 3 and spacing 30, the columns get left/right offsets of 30/10, 20/20
            // and 10/30, so each inner gap adds up to 30.
            outRect.left = spacing - column * spacing / spanCount
            outRect.right = (column + 1) * spacing / spanCount

            if (bindingAdapterPosition < spanCount) { // top edge
                outRect.top = spacing
            }
            outRect.bottom = spacing // item bottom
        } else {
            outRect.left = column * spacing / spanCount
            outRect.right = spacing - (column + 1) * spacing / spanCount
            if (bindingAdapterPosition >= spanCount) { // item top
                outRect.top = spacing
            }
        }
    }
}
