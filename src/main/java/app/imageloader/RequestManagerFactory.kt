/*
 * Builds one RequestManager per Android context, each sharing the same engine and config bundle,
 * and forwards memory clearing to that engine.
 */
package app.imageloader

import android.content.Context
import app.config.ConfigBundle

class RequestManagerFactory(
    private val loaderEngine: ImageLoadEngine,
    private val baseContext: ConfigBundle
) {
    fun createRequestManager(context: Context): RequestManager {
        return RequestManager(baseContext, context, loaderEngine)
    }

    fun clearMemory() {
        loaderEngine.clearMemory()
    }
}
