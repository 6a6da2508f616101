/*
 * Event sent as "onEndEditing" carrying the final text and the view tag under "text" and "target".
 * Coalescing is off, so each one reaches JS. Unlike the other events here, dispatch takes a
 * non-null emitter.
 */
package react.amountinput

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event
import com.facebook.react.uimanager.events.RCTEventEmitter

internal class EndEditingEvent(viewId: Int, private val text: String) : Event<EndEditingEvent>(viewId) {
	public fun serializeEventData(): WritableMap? {
		val eventData = Arguments.createMap()
		eventData.putInt("target", viewTag)
		eventData.putString("text", text)
		return eventData
	}

	public override fun getEventName(): String {
		return "onEndEditing"
	}

	public override fun canCoalesce(): Boolean {
		return false
	}

	public override fun dispatch(rctEventEmitter: RCTEventEmitter) {
		rctEventEmitter.receiveEvent(this.viewTag, this.eventName, this.serializeEventData())
	}

	companion object {
	}
}
