/*
 * Event carrying the current text, an eventCount and the view tag to React Native as "onChange".
 * canCoalesce is not overridden, so the Event base class decides whether a pending change is
 * merged with a newer one. A null emitter drops the event.
 */
package react.amountinput

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event
import com.facebook.react.uimanager.events.RCTEventEmitter

internal class TextChangeEvent(viewId: Int, private val text: String, private val eventCount: Int) : Event<TextChangeEvent>(viewId) {
	public fun serializeEventData(): WritableMap? {
		val eventData = Arguments.createMap()
		eventData.putString("text", text)
		eventData.putInt("eventCount", eventCount)
		eventData.putInt("target", viewTag)
		return eventData
	}

	public override fun getEventName(): String {
		return "onChange"
	}

	public override fun dispatch(rctEventEmitter: RCTEventEmitter?) {
		rctEventEmitter?.receiveEvent(this.viewTag, this.eventName, this.serializeEventData())
	}

	companion object {
	}
}
