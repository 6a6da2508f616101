package app.drawer2

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.drawerlayout.widget.DrawerLayout

/**
 * The drawer's list of entrances (order history, tiering ...) below the driver card: told of the
 * drawer's moves, and of whether the entrances and the tiering entrance show.
 */
abstract class DrawerMenuBase(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    FrameLayout(context, attrs, defStyleAttr), DrawerLayout.DrawerListener {

    abstract fun setEntrancesVisible(visible: Boolean)

    abstract fun setTieringEntranceVisibility(visible: Boolean)

    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {}

    override fun onDrawerOpened(drawerView: View) {}

    override fun onDrawerClosed(drawerView: View) {}

    override fun onDrawerStateChanged(newState: Int) {}
}
