package app.media.responder

import com.dalveren.livechat.addon.media.entity.MediaResponse
import com.google.gson.JsonObject

/**
 * Answers one media request of the JS side: [resolve] settles it once, [sendEvent] carries progress
 * events meanwhile.
 */
interface MediaResponder {
    fun resolve(response: MediaResponse)

    /** The same as [resolve], in the form the media handlers call. */
    fun respond(response: MediaResponse) = resolve(response)

    fun sendEvent(eventName: String, response: JsonObject)
}
