package floating

import android.app.Activity
import android.widget.FrameLayout

/**
 * Where floating views go on a screen: the activity's content frame.
 */
object ConsentConfig {
    fun getFrameLayout(activity: Activity): FrameLayout? =
        activity.findViewById(android.R.id.content) as? FrameLayout
}
