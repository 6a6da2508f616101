package trackersdk

import trackercache.CacheModel2

/** Told when the tracker starts sending a batch of cached events and how it went. */
interface TrackerListener {
    fun onStartSendEvents(tag: String, list: List<CacheModel2>)
    fun onSuccessSendEvents(tag: String, list: List<CacheModel2>)
    fun onErrorSendEvents(tag: String, e: Exception?, list: List<CacheModel2>)
}
