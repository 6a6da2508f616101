/*
 * Chooses between the two experiment rewrites per page. PageWhitelistChecker decides from the
 * request's context, its resolved page id and the cloud-config whitelist and blacklist. An allowed
 * page's URL goes through CfRescaleStrategy and any other through MmsRescaleStrategy.
 */
package image.rescale

import android.util.Log
import app.imageloader.InterceptorRequest
import app.imageloader5.ImageLoaderConfigHolder
import cloudconfig.CloudConfigManager

/**
 * LogicC 智能实验_重写
 */
internal object SmartRescaleStrategy : BaseImageRescaler() {
    fun buildImageRescaleUrl(interceptorRequest: InterceptorRequest): String {
        // The config is read on every call, so list changes apply from the next request.
        val config = CloudConfigManager.config
        val pageId = ImageLoaderConfigHolder.reporter.resolveContextId(interceptorRequest.baseContext.id)
        return if (
            PageWhitelistChecker.isPageAllowed(
                interceptorRequest.baseContext,
                pageId,
                config.grayscaleWhitelistSet,
                config.grayscaleBlacklistSet
            )
        ) {
            Log.d(tag, "LogicC, buildImageRescaleUrl, use LogicB")
            CfRescaleStrategy.buildImageRescaleUrl(interceptorRequest)
        } else {
            Log.d(tag, "LogicC, buildImageRescaleUrl, use LogicA")
            //LogicA
            MmsRescaleStrategy.buildImageRescaleUrl(interceptorRequest)
        }
    }
}
