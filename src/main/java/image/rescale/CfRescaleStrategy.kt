/*
 * Rewrites an image URL for the LogicB experiment: a CF-hosted URL is converted to an MMS URL, an
 * MMS URL is rebuilt as a rescale URL, and any other URL is returned as is. Unlike
 * MmsRescaleStrategy and DefaultRescaleStrategy, both branches pass the target width and height.
 */
package image.rescale

import android.util.Log
import app.imageloader.InterceptorRequest

/**
 * LogicB cf 实验_重写
 */
internal object CfRescaleStrategy : BaseImageRescaler() {
    fun buildImageRescaleUrl(interceptorRequest: InterceptorRequest): String {
        // The CF check comes first, so a URL matching both checks takes the CF path.
        return if (isCfUrl(interceptorRequest.imageUrl)) {
            Log.d(tag, "LogicB, buildImageRescaleUrl, isSourceFromCf")
            generateMmsUrlFromCfDomain(interceptorRequest.context, interceptorRequest.baseContext, interceptorRequest.imageUrl, interceptorRequest.targetWidth,interceptorRequest.targetHeight)
        } else if (isMmsUrl(interceptorRequest.mmsInfo,interceptorRequest.imageUrl)) {
            Log.d(tag, "LogicB, buildImageRescaleUrl, isSourceFromMms")
            buildRescaleUrl(interceptorRequest.context, interceptorRequest.baseContext, interceptorRequest.mmsInfo, interceptorRequest.imageUrl, interceptorRequest.targetWidth, interceptorRequest.targetHeight)
        } else {
            Log.d(tag, "LogicB, buildImageRescaleUrl, default")
            interceptorRequest.imageUrl
        }
    }
}
