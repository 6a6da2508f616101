/*
 * Builds a ValueAnimator that replays a CircleProgressView's arc from zero up to its current
 * angle, redrawing the view on every frame.
 */
package progress.ui

import android.animation.ValueAnimator
import com.dalveren.foody.driver.widgets.circleprogressbar.CircleProgressView

internal class ProgressAnimatorFactory(
        private val view: CircleProgressView
) : () -> ValueAnimator {

    override fun invoke(): ValueAnimator {
        // The end value is read once, when invoke runs. Later changes to progressAngle do not move
        // that target.
        return ValueAnimator.ofFloat(0f, view.progressAngle).apply {
            addUpdateListener {
                onAnimationUpdate(view, it)
            }
        }
    }

    companion object {
        private fun onAnimationUpdate(view: CircleProgressView, animation: ValueAnimator) {
            // Overwrites the view's angle with the frame value. After the animation ends, it is
            // back at the captured end angle.
            view.progressAngle = animation.animatedValue as Float
            view.invalidate()
        }
    }
}
