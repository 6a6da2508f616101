/*
 * Contract for sending a JsonObject request, reporting back a nullable status code and message.
 */
package com.dalveren.foody.push.core

import com.google.gson.JsonObject

interface INetworkSender {
    fun sendRequest(request: JsonObject, callback: (statusCode: Int?, msg: String?) -> Unit)
}
