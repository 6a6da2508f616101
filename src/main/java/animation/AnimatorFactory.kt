package animation

import android.app.Activity
import navigation.ActivityAnimator

/** The page transitions of the navigator's route types 2 and 3 (slide in from the side, slide out). */
object AnimatorFactory {
    @JvmStatic
    fun createEnterAnimator(): ActivityAnimator =
        animator(android.R.anim.slide_in_left, android.R.anim.fade_out)

    @JvmStatic
    fun createExitAnimator(): ActivityAnimator =
        animator(android.R.anim.fade_in, android.R.anim.fade_out)

    /** Enters with the given pair of animations; every page leaves by sliding out to the side. */
    private fun animator(enterAnim: Int, exitAnim: Int): ActivityAnimator = object : ActivityAnimator() {
        override fun onActivityEnter(activity: Activity) {
            activity.overridePendingTransition(enterAnim, exitAnim)
        }

        override fun onActivityExit(activity: Activity) {
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right)
        }
    }
}
