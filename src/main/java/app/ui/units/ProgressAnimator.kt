/*
 * Animates an integer progress from 0 to 100 with deceleration over durationMillis, five seconds
 * by default. Each frame stores the value in progress and passes it to onProgressChange.
 */
package app.ui.units

import android.animation.ValueAnimator
import android.view.animation.DecelerateInterpolator
import androidx.annotation.MainThread
import app.common.LazyFactory

class ProgressAnimator(
    private val durationMillis: Long = 5 * 1000L,
    @MainThread private val onProgressChange: (Int) -> Unit,
) {

    companion object {

    }

    var progress: Int = 0
        private set

    /**
     * Built on first access, so start and cancelAnimator both create it if needed.
     */
    val animator: ValueAnimator by LazyFactory.lazy {
        ValueAnimator.ofInt(0, 100).apply {
            interpolator = DecelerateInterpolator()
            duration = durationMillis
            addUpdateListener {
                progress = it.animatedValue as Int
                onProgressChange.invoke(progress)
            }
        }
    }

    /**
     * Listeners are removed before cancelling, so a later start no longer updates progress or the
     * callback.
     */
    fun cancelAnimator() {
        animator.run {
            removeAllUpdateListeners()
            removeAllListeners()
            cancel()
        }
    }

    fun start() {
        animator.start()
    }

}
