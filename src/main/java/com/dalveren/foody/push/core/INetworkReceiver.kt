package com.dalveren.foody.push.core

import xc.k

interface INetworkReceiver {
    /**
     * Called with each received response; the parameter is never null.
     */
    fun onResponseReceived(response: k)
}
