package com.dalveren.foody.push.core

import xc.k

interface INetworkSender {
    /**
     * Both callback arguments are nullable, so handle a missing status code or message.
     */
    fun sendRequest(request: k, callback: (statusCode: Int?, msg: String?) -> Unit)
}
