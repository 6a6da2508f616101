package app.biometric2

import app.thread2.ExecutorHolder

object HttpPoster {

    /**
     * The request runs on the executor, and both callbacks are invoked on that thread.
     */
    fun postAsync(urlString: String?, params: String, callback: HttpCallback) {
        ExecutorHolder.executor.submit {
            val response = try {
                CookieHttpClient.post(urlString, params)
            } catch (e: Exception) {
                callback.onFailure("", e)
                return@submit
            }
            callback.onSuccess(response)
        }
    }

}
