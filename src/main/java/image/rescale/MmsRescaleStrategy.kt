/*
 * Rewrites an image URL for the LogicA experiment: only URLs recognised as MMS are rebuilt as
 * rescale URLs, with no target width or height passed, and all others are returned unchanged.
 */
package image.rescale

import android.util.Log
import app.imageloader.InterceptorRequest

/**
 * LogicA mms 实验_重写
 */
internal object MmsRescaleStrategy : BaseImageRescaler() {
    fun buildImageRescaleUrl(interceptorRequest: InterceptorRequest): String {
        return if (isMmsUrl(interceptorRequest.mmsInfo,interceptorRequest.imageUrl)) {
            Log.d(tag, "LogicA, buildImageRescaleUrl, isSourceFromMms")
            buildRescaleUrl(interceptorRequest.context, interceptorRequest.baseContext, interceptorRequest.mmsInfo, interceptorRequest.imageUrl)
        } else {
            Log.d(tag, "LogicA, buildImageRescaleUrl, not isSourceFromMms")
            interceptorRequest.imageUrl
        }
    }
}
