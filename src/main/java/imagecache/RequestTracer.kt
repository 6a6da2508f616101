package imagecache

import okhttp3.Request

/** Notes each image request the loader builds in the image cache's debug log. */
object RequestTracer {
    @JvmStatic
    fun trace(builder: Request.Builder) {
        runCatching { builder.build() }.onSuccess { DebugLogger.log("request built: ${it.method} ${it.url}") }
    }
}
