package animation

import android.app.Activity
import navigation.ActivityAnimator

/** The page transitions of the navigator's route types 2 and 3 (slide in from the side, slide out). */
object AnimatorFactory {
    @JvmStatic
    fun createEnterAnimator(): ActivityAnimator = object : ActivityAnimator() {
        override fun onActivityEnter(activity: Activity) {
            activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out)
        }

        override fun onActivityExit(activity: Activity) {
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right)
        }
    }

    @JvmStatic
    fun createExitAnimator(): ActivityAnimator = object : ActivityAnimator() {
        override fun onActivityEnter(activity: Activity) {
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }

        override fun onActivityExit(activity: Activity) {
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right)
        }
    }
}
