/*
 * Routes each rescale request for experiment group A. It resolves a page id from the request's
 * context and asks PageWhitelistChecker whether that page passes the cloud-configured whitelist
 * and blacklist. Allowed pages go to MmsRescaleStrategy; all others go to SmartRescaleStrategy.
 * The chosen URL is logged and then returned.
 */
package image.rescale

import android.util.Log
import app.imageloader.InterceptorRequest
import app.imageloader5.ImageLoaderConfigHolder
import cloudconfig.CloudConfigManager

class ExpGroupAHandler : ExpGroupHandler() {

    override fun buildImageRescaleUrl(interceptorRequest: InterceptorRequest): String {
        val config = CloudConfigManager.config
        // If pid is null, the checker only allows the page through a "*" whitelist entry or the
        // react_context special case.
        val pid = ImageLoaderConfigHolder.reporter.resolveContextId(interceptorRequest.baseContext.id)
        // 场景分发（附带页面名单控制）
        return if (PageWhitelistChecker.isPageAllowed(
                interceptorRequest.baseContext,
                pid,
                config.abExpWhitelistSet,
                config.abExpBlacklistSet
            )
        ) {
            // 页面 A：走 LogicA（当前 MmsRescaleStrategy）
            val ret = MmsRescaleStrategy.buildImageRescaleUrl(interceptorRequest)
            Log.d(tag, "buildImageRescaleUrl, ExpGroupAImpl:LogicA, ret = $ret")
            ret
        } else {
            val ret = SmartRescaleStrategy.buildImageRescaleUrl(interceptorRequest)
            Log.d(tag, "buildImageRescaleUrl, ExpGroupAImpl:LogicC, ret = $ret")
            ret
        }
    }

}
