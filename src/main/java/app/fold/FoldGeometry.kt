/*
 * Measures how much of a view a foldable device's hinge area takes, using a Jetpack WindowManager
 * FoldingFeature. getFoldPosture sorts a feature into FLAT, TABLE_TOP (half-opened, horizontal) or
 * BOOK (half-opened, vertical). getFoldSizeInView then measures from the fold to the view's bottom
 * or right edge in screen coordinates. When that yields zero, it falls back to the raw feature
 * bounds from getFoldSize.
 */
package app.fold

import android.graphics.Rect
import android.view.View
import androidx.window.layout.DisplayFeature
import androidx.window.layout.FoldingFeature
import com.dalveren.luban.common.utils.device.fold.FoldPosture

object FoldGeometry {
    /**
     * Intersects the feature bounds with the view's padded screen rect and shifts the result to
     * view-relative coordinates. It returns null on no overlap or a zero-sized feature. Example: a
     * view at screen y 100 and feature top 600 give a top of 500.
     */
    private fun getBoundsInView(displayFeature: DisplayFeature, view: View, includePadding: Boolean = true): Rect? {
        val viewRect = getViewScreenRect(view)
        if (includePadding) {
            viewRect.left += view.paddingLeft
            viewRect.top += view.paddingTop
            viewRect.right -= view.paddingRight
            viewRect.bottom -= view.paddingBottom
        }
        val featureRect = Rect(displayFeature.bounds)
        val intersects = featureRect.intersect(viewRect)
        return if (featureRect.width() == 0 && featureRect.height() == 0 || !intersects) {
            null
        } else {
            featureRect.offset(-viewRect.left, -viewRect.top)
            featureRect
        }
    }

    /**
     * For TABLE_TOP the size is view height minus the fold's top within the view: a height of 1000
     * and a top of 500 give 500. FLAT, no overlap or a zero result fall back to getFoldSize.
     */
    fun getFoldSizeInView(view: View, foldFeature: FoldingFeature): Int {
        val boundsInView = getBoundsInView(foldFeature, view)
        var foldSize = 0
        if (boundsInView != null) {
            val foldPosture = getFoldPosture(foldFeature)
            val viewRect = getViewScreenRect(view)
            if (foldPosture == FoldPosture.TABLE_TOP) {
                foldSize = viewRect.height() - boundsInView.top
            } else if (foldPosture == FoldPosture.BOOK) {
                foldSize = viewRect.width() - boundsInView.left
            }
        }

        return if (foldSize == 0) getFoldSize(foldFeature) else foldSize
    }

    /**
     * Returns the feature's bottom or right screen coordinate, not its thickness; 0 when FLAT.
     */
    fun getFoldSize(foldFeature: FoldingFeature): Int {
        val foldPosture = getFoldPosture(foldFeature)
        return if (foldPosture == FoldPosture.TABLE_TOP) {
            foldFeature.bounds.bottom
        } else if (foldPosture == FoldPosture.BOOK) {
            foldFeature.bounds.right
        } else {
            0
        }
    }

    fun getFoldPosture(foldFeature: FoldingFeature): FoldPosture {
        // Any state other than half-opened, or a half-opened fold of neither orientation, maps to
        // FLAT.
        return if (isFlat(foldFeature)) FoldPosture.FLAT else if (isHorizontalFold(foldFeature)) FoldPosture.TABLE_TOP else if (isVerticalFold(foldFeature)) FoldPosture.BOOK else FoldPosture.FLAT
    }

    private fun getViewScreenRect(view: View): Rect {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        // Absolute screen coordinates, so results change with the window's position, not just the
        // view's size.
        return Rect(location[0], location[1], location[0] + view.width, location[1] + view.height)
    }

    private fun isFlat(foldFeature: FoldingFeature) = foldFeature.state == FoldingFeature.State.FLAT

    private fun isHalfOpened(foldFeature: FoldingFeature) = foldFeature.state == FoldingFeature.State.HALF_OPENED

    private fun isVerticalFold(foldFeature: FoldingFeature) = isHalfOpened(foldFeature) && foldFeature.orientation == FoldingFeature.Orientation.VERTICAL

    private fun isHorizontalFold(foldFeature: FoldingFeature) = isHalfOpened(foldFeature) && foldFeature.orientation == FoldingFeature.Orientation.HORIZONTAL
}
