package pageloading

import android.app.Activity
import com.dalveren.react.activity.BaseRealReactActivity

/**
 * Resolves the page identifier for any Activity.
 *
 * **Two strategies**:
 * - [BaseRealReactActivity] subclasses → returns the RN screen name via `getScreenName()`.
 * - All other activities → returns the simple class name.
 *
 * The returned string is used as the `pageId` throughout the monitoring pipeline
 * and is matched against the page white list of the page monitor config.
 */
internal object ActivityNameResolver {

    /**
     * Derives the page identifier for this activity.
     *
     * @return RN screen name for [BaseRealReactActivity], simple class name for all
     *         other activities, or an empty string if the name is unavailable.
     */
    fun Activity.resolveName(): String {
        // React activities may give a null screen name and anonymous classes have a null
        // simpleName; both cases return an empty string.
        return if (this is BaseRealReactActivity) screenName ?: "" else this::class.simpleName ?: ""
    }

}
