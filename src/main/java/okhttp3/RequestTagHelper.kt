/*
 * Attaches a new HttpRequestTag to a request builder only when the request built from it has none
 * yet, so repeated calls keep the first tag.
 */
package okhttp3

import app.cronet.queue.HttpRequestTag
import app.log.LoggerFacade
import kotlin.jvm.JvmStatic

object RequestTagHelper {

    const val TAG = "RequestTagHelper"

    @JvmStatic
    fun addTagsForRequest(request: Request.Builder) {
        val built = request.build()
        if (built.tag(HttpRequestTag::class.java) == null) {
            LoggerFacade.debug(TAG) { "addTagsForRequest() >>> url: ${built.url}" }
            val tag = HttpRequestTag()
            request.tag(HttpRequestTag::class.java, tag)
        }
    }
}
