package app.bridge3

import com.google.gson.JsonObject

interface BridgeListener {
    /**
     * Receives upload events from CalreTia, each holding id and status.
     */
    fun onEvent(value: JsonObject)
}
