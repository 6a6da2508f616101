package scratchcard

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event

/** onScratchStarted, sent to the JS component of the scratch view [viewId]. */
class ScratchStartedEvent(viewId: Int) : Event<ScratchStartedEvent>(viewId) {
    override fun getEventName(): String = "onScratchStarted"

    override fun getEventData(): WritableMap = Arguments.createMap()
}

/** onScratchProgressChanged with the scratched share (0..1) as "progressValue". */
class ScratchProgressEvent(viewId: Int, private val progress: Float) : Event<ScratchProgressEvent>(viewId) {
    override fun getEventName(): String = "onScratchProgressChanged"

    override fun canCoalesce(): Boolean = false

    override fun getEventData(): WritableMap = Arguments.createMap().apply { putDouble("progressValue", progress.toDouble()) }
}

/** onScratchDone: the card is fully revealed. */
class ScratchDoneEvent(viewId: Int) : Event<ScratchDoneEvent>(viewId) {
    override fun getEventName(): String = "onScratchDone"

    override fun getEventData(): WritableMap = Arguments.createMap().apply { putBoolean("isScratchDone", true) }
}
