/*
 * Contract for opening a media browser from an activity and for taking activity results passed
 * back to it; launch must be called on the UI thread.
 */
package app.react.mediabrowser

import android.app.Activity
import android.content.Intent
import androidx.annotation.UiThread
import app.media5.MediaBrowserCallback
import app.media5.MediaBrowserRequest

interface ActivityHandler {
    @UiThread
    fun launch(activity: Activity, data: MediaBrowserRequest, listener: MediaBrowserCallback?)

    fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?)
}
