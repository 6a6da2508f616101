/*
 * Routes a navigate-to-app-path bridge call through NavigateHelper2.redirect. It passes along the
 * calling activity, the path, the params parsed as JSON and the pop flag.
 */
package app.bridge2

import android.app.Activity
import android.content.Context
import app.json.parseJsonObjectSafely
import app.redirect.NavigateHelper2
import com.dalveren.web.sdk.bridge.protocol.navigation.NavigateAppPathRequest
import navigationbridge.NavigateAppPathModule

class NavigateAppPathHandler(
    context: Context,
) : NavigateAppPathModule(context) {

    override fun handle(request: NavigateAppPathRequest?) {
        val nonNullRequest = request ?: return
        // Nothing happens unless the context is an Activity, because that activity is needed both
        // for redirect and for finish.
        val currentActivity = context as? Activity ?: return
        NavigateHelper2.redirect(currentActivity, nonNullRequest.path, parseJsonObjectSafely(nonNullRequest.params), nonNullRequest.isPopSelf)
        if (nonNullRequest.isPopSelf) {
            currentActivity.finish()
            // The 0, 0 arguments drop the exit animation when the page closes itself after
            // redirecting.
            currentActivity.overridePendingTransition(0, 0)
        }
    }
}
