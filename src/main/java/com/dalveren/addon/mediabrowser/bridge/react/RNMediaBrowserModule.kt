/*
 * Provides the React Native module GAMediaBrowser, which opens a media browser from a serialized
 * request. startBrowsing drops calls with a non-matching reactTag, then posts all further work to
 * the UI thread. There it parses the request and hands the activity, the request and the resolver
 * to the helper, which answers the promise. The helper exists only when initHelper received a
 * host, and activity results are passed to it along with the current activity. Unlike the file
 * picker, this module does no validation of its own before passing the parsed request on.
 */
package com.dalveren.addon.mediabrowser.bridge.react

import android.content.Intent
import android.util.Log
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.UiThreadUtil
import com.facebook.react.module.annotations.ReactModule
import com.dalveren.react.sdk.activity.IReactHost
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver
import com.dalveren.react.sdk.bridge.modules.base.ReactBaseActivityResultModule
import app.media5.MediaBrowserRequest
import app.media5.MediaBrowserResponse
import media.MediaBrowserHelper
import media.MediaBrowserHelper.HostFactory
import bridge.BaseResponse2

@ReactModule(name = RNMediaBrowserModule.MODULE_NAME)
internal class RNMediaBrowserModule(ctx: ReactApplicationContext, private val factory: HostFactory) :
    ReactBaseActivityResultModule<MediaBrowserHelper>(ctx) {

    @ReactMethod
    fun startBrowsing(reactTag: Int, data: String?, promise: Promise?) {
        if (!this.isMatchingReactTag(reactTag)) {
            return
        }
        // Parsing and the browser launch both run on the UI thread. An exception thrown there is
        // written to the log under MODULE_NAME and answered with error 1.
        UiThreadUtil.runOnUiThread {
            // The resolver is made inside the posted block; the promise it wraps is declared
            // nullable.
            val resolver = PromiseResolver<MediaBrowserResponse>(promise)
            try {
                val request = BaseResponse2.parse(data, MediaBrowserRequest::class.java)
                // Runs only when both an activity and a helper exist; otherwise this block settles
                // nothing.
                currentActivity?.let { activity -> helper?.openBrowser(activity, request, resolver) }
            } catch (e: Exception) {
                Log.e(MODULE_NAME, e.toString())
                resolver.resolve(MediaBrowserResponse(null, null, null, null, 1, e.message ?: ""))
            }
        }
    }

    /**
     * A null host yields no helper; every helper call in this class uses a safe call, so those
     * calls are skipped.
     */
    override fun initHelper(host: IReactHost?): MediaBrowserHelper? {
       return if (host == null) {
           null
       } else {
           factory.create(host)
       }
    }

    companion object {
        internal const val MODULE_NAME = "GAMediaBrowser"
    }

    override fun getName(): String = MODULE_NAME

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The helper receives the activity that is current when the result arrives, which may be
        // null.
        helper?.onActivityResult(currentActivity, requestCode, resultCode, data)
    }

    override fun onNewIntent(intent: Intent?) {
    }
}
