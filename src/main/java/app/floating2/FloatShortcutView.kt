/*
 * Puts a 40dp draggable bubble in a floating window anchored at the bottom start of the screen,
 * with its position kept in preferences across shows. Each show applies the saved x and y. When a
 * drag ends, the bubble animates to the nearer horizontal edge and the new position is saved. The
 * defaults of 0dp horizontally and 200dp vertically appear in both the builder offsets and the
 * preference defaults, and resetPosition restores them.
 */
package app.floating2

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Outline
import android.view.Gravity
import android.view.View
import android.view.ViewOutlineProvider
import androidx.appcompat.widget.AppCompatImageView
import app.AppContextHolder
import com.dalveren.foody.driver.my.R
import app.log.LoggerFacade
import preference.PreferenceDelegate
import util.DensityUtils

class FloatShortcutView(context: Context, onClickListener: View.OnClickListener) :
    FloatingWindow(buildWindow(context)) {
    /**
     * Holds the most recent snap animation.
     */
    private var animator: ValueAnimator? = null
    /**
     * Read once at construction and used as the reference width for every snap.
     */
    private var screenWidth = DensityUtils.getScreenWidth(AppContextHolder.getContext())

    init {
        LoggerFacade.debug("FloatShortcutView") { "FloatCallView init:" }
        view.apply {
            outlineProvider = object : ViewOutlineProvider() {
                // Sizes the oval from the view's current bounds, and a missing view gives an empty
                // oval.
                override fun getOutline(view: View?, outline: Outline?) {
                    outline?.setOval(0, 0, view?.width ?: 0, view?.height ?: 0)
                }
            }
            setOnClickListener(onClickListener)
        }
    }

    companion object {
        /**
         * Both coordinates are stored under the app_shortcut preference name. Because the window
         * uses bottom gravity, the y value is measured up from the bottom edge.
         */
        var positionX by PreferenceDelegate(
            "app_shortcut",
            "position_x",
            DensityUtils.dp2px(AppContextHolder.getContext(), 0)
        )
        var positionY by PreferenceDelegate(
            "app_shortcut",
            "position_y",
            DensityUtils.dp2px(AppContextHolder.getContext(), 200)
        )

        fun resetPosition() {
            positionX = DensityUtils.dp2px(AppContextHolder.getContext(), 0)
            positionY = DensityUtils.dp2px(AppContextHolder.getContext(), 200)
        }

        private fun buildWindow(context: Context) = FloatingWindow.builder(context)
            .setCustomView(
                AppCompatImageView(context).apply {
                    setBackgroundResource(R.drawable.ic_app_shortcut)
                }
            )
            .setTouchDraggable(true)
            .setGravity(Gravity.BOTTOM or Gravity.START)
            .setWidth(DensityUtils.dp2px(context, 40))
            .setHeight(DensityUtils.dp2px(context, 40))
            .setOffsetX(DensityUtils.dp2px(context, 0))
            .setOffsetY(DensityUtils.dp2px(context, 200))

        /**
         * Each animation frame writes only x. The isShowing check skips frames that arrive after
         * the window has been dismissed.
         */
        private fun onAnimationUpdate(
            floatView: FloatShortcutView,
            view: View,
            animation: ValueAnimator
        ) {
            if (floatView.isShowing) {
                val params = floatView.layoutParams
                params.x = animation.animatedValue as Int
                floatView.windowManager.updateViewLayout(view, floatView.layoutParams)
            }
        }
    }

    override fun show(): Boolean {
        // Saved coordinates replace the layout position on every show, so a drag or reset done
        // earlier takes effect the next time the bubble appears.
        layoutParams.apply {
            this.x = positionX
            this.y = positionY
        }
        return super.show()
    }

    private fun snapToEdge(view: View) {
        // Compares the bubble's centre with the screen centre. With screenWidth 1080 and width
        // 120: x 400 gives centre 460 < 540, so it snaps to 0. x 600 gives centre 660, so it snaps
        // to 960.
        val willSnapToLeftEdge =
            ((layoutParams.x + this.view.measuredWidth / 2) < screenWidth / 2)
        val destinationX = if (willSnapToLeftEdge) {
            0
        } else {
            screenWidth - this.view.measuredWidth
        }

        animator = ValueAnimator.ofInt(layoutParams.x, destinationX).apply {
            duration = 200L
            addUpdateListener {
                onAnimationUpdate(this@FloatShortcutView, view, it)
            }
            start()
        }
        // The destination is saved right away, before the 200 ms animation ends, and y is saved at
        // its post-drag value unchanged.
        positionX = destinationX
        positionY = layoutParams.y
    }

    override fun onDragEnd(view: View?) {
        view?.let { snapToEdge(it) }
    }
}
