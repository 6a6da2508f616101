/*
 * Follows the same CF-then-MMS order as CfRescaleStrategy, but it does no logging and passes no
 * target width or height to either helper. Any other URL passes through unchanged.
 */
package image.rescale

import app.imageloader.InterceptorRequest

internal object DefaultRescaleStrategy : BaseImageRescaler() {
    fun buildImageRescaleUrl(interceptorRequest: InterceptorRequest): String {
        return if (isCfUrl(interceptorRequest.imageUrl)) {
            generateMmsUrlFromCfDomain(
                interceptorRequest.context,
                interceptorRequest.baseContext,
                interceptorRequest.imageUrl
            )
        } else if (isMmsUrl(interceptorRequest.mmsInfo, interceptorRequest.imageUrl)) {
            buildRescaleUrl(
                interceptorRequest.context,
                interceptorRequest.baseContext,
                interceptorRequest.mmsInfo,
                interceptorRequest.imageUrl
            )
        } else {
            interceptorRequest.imageUrl
        }
    }
}
