/*
 * Push-service callbacks that all default to no-ops, so implementers override only what they need;
 * createParams returns an empty map unless overridden.
 */
package app.callback3

import push.message.PushSourceMessage

interface PushListener {
    fun onError(throwable: Throwable, extraInfo: String?) {}
    fun onToken(token: String) {}

    // add custom params here
    fun createParams(): Map<String, String> = HashMap()

    fun onStatus(event: Int?, message: String?) {}

    fun onPushDetails(pushDetails: List<PushSourceMessage>, needSave: Boolean) {
    }

    fun onStateChanged(state: String) {}
}
