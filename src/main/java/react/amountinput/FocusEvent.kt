/*
 * Event sent as "onFocus" when the amount input gains focus; its payload holds only the view tag
 * under "target". Coalescing is off, so every focus change is delivered; a null emitter makes
 * dispatch do nothing.
 */
package react.amountinput

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event
import com.facebook.react.uimanager.events.RCTEventEmitter

internal class FocusEvent(viewId: Int) : Event<FocusEvent>(viewId) {
	public fun serializeEventData(): WritableMap? {
		val eventData = Arguments.createMap()
		eventData.putInt("target", viewTag)
		return eventData
	}

	public override fun getEventName(): String {
		return "onFocus"
	}

	public override fun canCoalesce(): Boolean {
		return false
	}

	public override fun dispatch(rctEventEmitter: RCTEventEmitter?) {
		rctEventEmitter?.receiveEvent(this.viewTag, this.eventName, this.serializeEventData())
	}

	companion object {
	}
}
