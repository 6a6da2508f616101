package decoration

import android.content.res.Resources
import androidx.recyclerview.widget.RecyclerView
import app.res.values2.GridSpacingItemDecoration

/** The gaps between the benefit orders page's category chips (a grid of up to four columns). */
object CategorySpacingDecoration {
    val decoration: RecyclerView.ItemDecoration by lazy {
        GridSpacingItemDecoration(4, (8 * Resources.getSystem().displayMetrics.density).toInt(), false)
    }
}
