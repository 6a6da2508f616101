/*
 * Contract for supplying an OkHttpClient to callers.
 */
package garvatia.api

import okhttp3.OkHttpClient

interface HttpClientProvider {
    fun getClient(): OkHttpClient
}
