package navigation

import android.app.Activity

/**
 * The transition played when a screen opened by the navigator enters or leaves.
 */
abstract class ActivityAnimator {
    abstract fun onActivityEnter(activity: Activity)

    abstract fun onActivityExit(activity: Activity)
}
