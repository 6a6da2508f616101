/*
 * Bridges a media browser screen to a React promise. openBrowser wraps the promise in a callback
 * and hands it, with the request, to the ActivityHandler, which launches the screen. The host must
 * forward activity results through onActivityResult so the handler can finish the flow and answer
 * the callback. HostFactory builds a helper for a given React host.
 */
package media

import android.app.Activity
import android.content.Intent
import android.util.Log
import app.media5.MediaBrowserCallback
import app.media5.MediaBrowserRequest
import app.media5.MediaBrowserResponse
import app.react.mediabrowser.ActivityHandler
import com.dalveren.react.sdk.activity.IReactHost
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver
import com.dalveren.react.sdk.bridge.modules.base.ReactBaseModuleHelper

class MediaBrowserHelper(
    private val provider: ActivityHandler
) : ReactBaseModuleHelper() {
    /**
     * Adapts the promise to MediaBrowserCallback, resolving it with the response the handler
     * delivers.
     */
    class ResolverCallback(
        private val resolver: PromiseResolver<MediaBrowserResponse>
    ) : MediaBrowserCallback {
        override fun onResponse(response: MediaBrowserResponse) {
            resolver.resolve(response)
        }
    }

    fun openBrowser(
        activity: Activity,
        data: MediaBrowserRequest,
        promiseResolver: PromiseResolver<MediaBrowserResponse>
    ) {
        val callback = ResolverCallback(promiseResolver)
        // A request without a media list is only logged, and the launch still goes ahead.
        if (!data.hasMediaList()) {
            Log.e("RNMediaBrowserHelper", "Invalid request data")
        }
        provider.launch(activity, data, callback)
    }

    /**
     * Passes the result straight to the same handler that launched the screen, so it can match the
     * request code.
     */
    fun onActivityResult(
        activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?
    ) {
        provider.onActivityResult(activity, requestCode, resultCode, data)
    }

    interface HostFactory {
        fun create(host: IReactHost?): MediaBrowserHelper
    }
}
