/*
 * Declares media selection. Results reach the caller through the passed MediaResponder, not return
 * values. The exception is hasMedia, which answers directly.
 */
package app.media.api

import android.app.Activity
import android.content.Intent
import app.media.listener.MediaListener
import app.media.responder.MediaResponder
import com.dalveren.livechat.addon.media.proto.MediaSelectRequest

interface MediaSelectorApi {
    fun selectMedia(activity: Activity, req: MediaSelectRequest, resp: MediaResponder)

    fun cancelSelect(resp: MediaResponder)

    fun addListener(listener: MediaListener, resp: MediaResponder)

    fun hasMedia(mediaId: String): Boolean

    /**
     * Lets the host forward the activity result that a selection returns with.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

}
