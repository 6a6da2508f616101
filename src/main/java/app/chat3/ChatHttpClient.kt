/*
 * Posts a JSON body to a URL; the repository treats a null Response as failure.
 */
package app.chat3

import androidx.annotation.WorkerThread
import com.google.gson.JsonObject
import okhttp3.Response

interface ChatHttpClient {
    @WorkerThread
    fun doPost(url: String, jsonBody: JsonObject): Response?
}
