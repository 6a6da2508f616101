/*
 * Holds a view's position and size and turns them into rectangles clipped to the screen, as [left,
 * top, right, bottom] arrays. getVisibleBounds uses left and top with the visible size, while
 * getFloatBounds and getClippedBounds use the translation with the full size; all three read the
 * screen size from ScreenMetrics. hashCode and toString read view, so they throw if it has not
 * been set yet, and equals can too.
 */
package ui.viewbounds

import android.view.View
import kotlin.math.max
import kotlin.math.min

class ViewBounds {
    var translationX: Float = 0f
    var translationY: Float = 0f
    var width: Int = 0
    var height: Int = 0
    var left: Int = 0
    var top: Int = 0
    var visibleWidth: Int = 0
    var visibleHeight: Int = 0
    lateinit var view: View
    var visible: Boolean = false

    /**
     * Clips to the screen only; e.g. left -10, visibleWidth 100 on a 1080 wide screen gives x from
     * 0 to 90.
     */
    fun getVisibleBounds(): IntArray {
        val bounds: IntArray = IntArray(4)
        bounds[0] = max(0, left)
        bounds[1] = max(0, top)
        bounds[2] = min(ScreenMetrics.getScreenWidth(), left + visibleWidth)
        bounds[3] = min(ScreenMetrics.getScreenHeight(), top + visibleHeight)
        return bounds
    }

    fun getFloatBounds(): FloatArray {
        val bounds = FloatArray(4)

        // The translation stands in for the position here, so left and top play no part in this
        // result.
        val left: Float = translationX
        val top: Float = translationY
        val right = left + width
        val bottom = top + height

        bounds[0] = if (left < 0) 0.0f else left
        bounds[1] = if (top < 0) 0.0f else top
        bounds[2] = if (right > ScreenMetrics.getScreenWidth()) ScreenMetrics.getScreenWidth()
            .toFloat() else right
        bounds[3] = if (bottom > ScreenMetrics.getScreenHeight()) ScreenMetrics.getScreenHeight()
            .toFloat() else bottom

        return bounds
    }

    @Suppress("MagicNumber")
    fun getClippedBounds(): IntArray {
        return IntArray(4).also {
            // toInt truncates toward zero; e.g. translationX 1050.7 with width 100 on a 1080 wide
            // screen gives left 1050 and right min(1080, 1150) = 1080.
            val left = translationX.toInt()
            val top = translationY.toInt()
            val right = left + width
            val bottom = top + height
            it[0] = max(0, left)
            it[1] = max(0, top)
            it[2] = min(ScreenMetrics.getScreenWidth(), right)
            it[3] = min(ScreenMetrics.getScreenHeight(), bottom)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ViewBounds) return false

        // Compares bit patterns, so two NaN values count as equal while 0.0f and -0.0f do not.
        if (translationX.toBits() != other.translationX.toBits()) return false
        if (translationY.toBits() != other.translationY.toBits()) return false
        if (width != other.width) return false
        if (height != other.height) return false
        if (left != other.left) return false
        if (top != other.top) return false
        if (visibleWidth != other.visibleWidth) return false
        if (visibleHeight != other.visibleHeight) return false
        if (view != other.view) return false
        if (visible != other.visible) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines exactly the fields compared in equals, keeping equal objects' hash codes equal.
        var result: Int = translationX.toBits().hashCode()
        result = 31 * result + translationY.toBits().hashCode()
        result = 31 * result + width
        result = 31 * result + height
        result = 31 * result + left
        result = 31 * result + top
        result = 31 * result + visibleWidth
        result = 31 * result + visibleHeight
        result = 31 * result + view.hashCode()
        result = 31 * result + if (visible) 1 else 0
        return result
    }

    override fun toString(): String {
        return "(X: $translationX, Y: $translationY; " +
                "Width: $width, Height: $height View:$view)"
    }
}
