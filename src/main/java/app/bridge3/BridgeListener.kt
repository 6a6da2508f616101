package app.bridge3

import json.JsonPayload

interface BridgeListener {
    /**
     * Receives upload events from CalreTia, each holding id and status.
     */
    fun onEvent(value: JsonPayload)
}
