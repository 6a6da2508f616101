package abtapi

/** How the A/B-testing client sends its requests: one GET and one JSON POST, answered through [HttpCallback]. */
interface ConfigNetwork {
    fun get(url: String, header: Map<String, String>?, query: Map<String, String>?, listener: HttpCallback)

    fun post(url: String, header: Map<String, String>?, jsonBody: Map<String, Any?>?, listener: HttpCallback)

    interface HttpCallback {
        fun onSuccess(response: String)

        fun onError(message: String?)
    }
}
