/*
 * Handles the DEFAULT group, which includes any unrecognised experiment value: it always delegates
 * to SmartRescaleStrategy without page filtering.
 */
package image.rescale

import android.util.Log
import app.imageloader.InterceptorRequest

class ExpGroupDefaultHandler : ExpGroupHandler() {

    override fun buildImageRescaleUrl(interceptorRequest: InterceptorRequest): String {
        val ret = SmartRescaleStrategy.buildImageRescaleUrl(interceptorRequest)
        Log.d(tag, "buildImageRescaleUrl, ExpGroupDefaultImpl:LogicC, ret = $ret")
        return ret
    }

}
