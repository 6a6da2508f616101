/*
 * Callback contract for receiving a response delivered as a Gson JsonObject.
 */
package com.dalveren.foody.push.core

import com.google.gson.JsonObject

interface INetworkReceiver {
    fun onResponseReceived(response: JsonObject)
}
