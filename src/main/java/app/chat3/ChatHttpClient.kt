package app.chat3

import androidx.annotation.WorkerThread
import okhttp3.Response
import xc.k

/**
 * Blocking POST, so it must not run on the main thread. Callers treat a null response like a
 * missing client.
 */
interface ChatHttpClient {
    @WorkerThread
    fun doPost(url: String, jsonBody: k): Response?
}
