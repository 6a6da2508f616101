/*
 * Common contract: each experiment group turns an interceptor request into a URL.
 */
package image.rescale

import app.imageloader.InterceptorRequest

abstract class ExpGroupHandler() {

    val tag = "ExpGroupHandler"

    abstract fun buildImageRescaleUrl(interceptorRequest: InterceptorRequest): String
}
