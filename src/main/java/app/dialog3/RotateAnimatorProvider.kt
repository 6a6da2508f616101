/*
 * Each call creates a new animator that turns the button's loading view one full turn per second
 * and restarts endlessly until the caller cancels it.
 */
package app.dialog3

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import com.dalveren.foody.driver.widgets.CommonButton

class RotateAnimatorProvider(private val button: CommonButton) : () -> ObjectAnimator {
    override fun invoke(): ObjectAnimator {
        return ObjectAnimator.ofFloat(button.binding.loadingView, "rotation", 0f, 360f).apply {
            duration = 1000
            repeatMode = ValueAnimator.RESTART
            repeatCount = ValueAnimator.INFINITE
        }
    }
}
