/*
 * Group B applies no page checks: every request goes straight to DefaultRescaleStrategy, and the
 * URL is logged and returned.
 */
package image.rescale

import android.util.Log
import app.imageloader.InterceptorRequest

class ExpGroupBHandler : ExpGroupHandler() {

    override fun buildImageRescaleUrl(interceptorRequest: InterceptorRequest): String {
        val ret = DefaultRescaleStrategy.buildImageRescaleUrl(interceptorRequest)
        Log.d(tag, "buildImageRescaleUrl, ExpGroupBImpl:LogicD, ret = $ret")
        return ret
    }

}
