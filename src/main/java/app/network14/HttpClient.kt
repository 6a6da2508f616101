/*
 * HTTP contract that sends a request and returns an Int, and reads a URL's cookies as JSON.
 */
package app.network14

import com.google.gson.JsonObject
import cookiedata.RequestParams

interface HttpClient {
  fun send(url: String, params: RequestParams): Int
  fun getCookies(url: String): JsonObject
}
