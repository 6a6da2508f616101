package uikit

import android.content.res.Resources
import android.graphics.Rect
import android.util.TypedValue

/** Where the app's own edge gestures win over the system's back gesture. */
object SystemGestureHelper {

    /** DrawerLayout's edge size: the strip at the left edge a drawer is dragged out from. */
    private const val DRAWER_EDGE_DP = 20f

    /** The left-edge strip of the screen, full height, that opens the drawer. */
    fun getExclusionRect(): Rect {
        val metrics = Resources.getSystem().displayMetrics
        val edge = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DRAWER_EDGE_DP, metrics).toInt()
        return Rect(0, 0, edge, metrics.heightPixels)
    }
}
