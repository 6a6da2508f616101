/*
 * Forwards every JSON event from the bridge listener to JavaScript unchanged, under the fixed
 * event name MEDIA_SELECT_UPLOAD_PROGRESS_EVENT.
 */
package com.dalveren.livechat.addon.media.react

import app.media.bridge.CalreTiaModule
import app.bridge3.BridgeListener
import com.google.gson.JsonObject

class UploadProgressListener(private val calreTia: CalreTiaModule) : BridgeListener {
    override fun onEvent(content: JsonObject) {
        calreTia.sendEvent("MEDIA_SELECT_UPLOAD_PROGRESS_EVENT", content)
    }
}
