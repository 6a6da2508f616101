/*
 * Passes each media operation's final result to a PromiseResolver2 wrapping the given promise, and
 * forwards named events to JavaScript listeners through the device event emitter.
 */
package app.media.bridge

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.dalveren.livechat.addon.media.entity.MediaResponse
import com.google.gson.JsonObject
import promise.PromiseResolver2
import responder.MediaResponder

class CalreTiaModule(reactContext: ReactApplicationContext, promise: Promise) : MediaResponder {
    private val emitter = reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
    private val promiseResolver = PromiseResolver2<MediaResponse>(promise)

    override fun resolve(response: MediaResponse) {
        promiseResolver.resolve(response)
    }

    override fun sendEvent(eventName: String, response: JsonObject) {
        // The JsonObject goes out as its JSON text, so JavaScript listeners receive a string to
        // parse, not a map.
        emitter.emit(eventName, response.toString())
    }

    /**
     * Failures reach JS as a resolved value with error 1, not as a promise rejection.
     */
    fun rejectWithMessage(message: String) {
        promiseResolver.resolve(MediaResponse(error = 1, errorMessage = message))
    }
}
