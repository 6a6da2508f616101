package animators

import android.app.Activity
import navigation.ActivityAnimator

/** The navigator's default transitions, one per route type (ReactImpl's NavigatorConfig). */
object DefaultAnimators {
    private fun transition(enterIn: Int, enterOut: Int, exitIn: Int, exitOut: Int) = object : ActivityAnimator() {
        override fun onActivityEnter(activity: Activity) {
            activity.overridePendingTransition(enterIn, enterOut)
        }

        override fun onActivityExit(activity: Activity) {
            activity.overridePendingTransition(exitIn, exitOut)
        }
    }

    /** A new screen slides in; going back slides it out. */
    fun activityAnimation(): ActivityAnimator =
        transition(android.R.anim.slide_in_left, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.slide_out_right)

    fun fragmentAnimation(): ActivityAnimator =
        transition(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out)

    /** A modal page fades in over the current one and fades out. */
    fun modalAnimation(): ActivityAnimator =
        transition(android.R.anim.fade_in, 0, 0, android.R.anim.fade_out)

    fun reactActivityAnimation(): ActivityAnimator = activityAnimation()

    fun layerAnimation(): ActivityAnimator = modalAnimation()

    /** A dialog-like page shows and hides with no transition. */
    fun dialogAnimation(): ActivityAnimator = transition(0, 0, 0, 0)
}
