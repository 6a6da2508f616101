/*
 * Base for named init tasks that build an OkHttpClient from an HttpConfig through
 * OkHttpClientFactory.
 */
package app.cronet.queue

import app.network8.OkHttpClientFactory
import inittask.BaseInitTask
import okhttp3.OkHttpClient

abstract class OkHttpTask(taskName: String) : BaseInitTask(taskName) {

    fun createClient(config: HttpConfig): OkHttpClient {
        return OkHttpClientFactory.createOkHttpClient(config)
    }
}
