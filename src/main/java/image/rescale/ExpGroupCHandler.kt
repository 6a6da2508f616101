/*
 * Uses the same page gating as group A, but allowed pages go to CfRescaleStrategy. Pages that miss
 * the whitelist or hit the blacklist fall back to SmartRescaleStrategy.
 */
package image.rescale

import android.util.Log
import app.imageloader.InterceptorRequest
import app.imageloader5.ImageLoaderConfigHolder
import cloudconfig.CloudConfigManager

class ExpGroupCHandler : ExpGroupHandler() {

    override fun buildImageRescaleUrl(interceptorRequest: InterceptorRequest): String {
        val config = CloudConfigManager.config
        // The page id comes from the context id, while the react_context special case checks the
        // context id itself.
        val pid = ImageLoaderConfigHolder.reporter.resolveContextId(interceptorRequest.baseContext.id)
        // The blacklist wins, so a page listed in both sets takes the SmartRescaleStrategy branch.
        return if (PageWhitelistChecker.isPageAllowed(
                interceptorRequest.baseContext,
                pid,
                config.abExpWhitelistSet,
                config.abExpBlacklistSet
            )
        ) {
            val ret = CfRescaleStrategy.buildImageRescaleUrl(interceptorRequest)
            Log.d(tag, "buildImageRescaleUrl, ExpGroupCImpl:LogicB, ret = $ret")
            ret
        } else {
            val ret = SmartRescaleStrategy.buildImageRescaleUrl(interceptorRequest)
            Log.d(tag, "buildImageRescaleUrl, ExpGroupCImpl:LogicC, ret = $ret")
            ret
        }
    }

}
