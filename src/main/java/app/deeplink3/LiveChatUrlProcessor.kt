package app.deeplink3

import android.app.Activity
import android.content.Context
import android.net.Uri
import app.ForegroundTracker
import app.deeplink.base.DeepLinkProcessor
import app.livechat.LiveChatLauncher
import app.log.LoggerFacade
import coroutine.AppDispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Live chat Deep Link Processor: "/livechat?from=..." opens live chat with the link's parameters as
 * its launch options, from the linking screen or, for a link from outside, the screen in front.
 */
class LiveChatUrlProcessor : DeepLinkProcessor() {
    override fun getPathPrefix(): String {
        return "/livechat"
    }

    override fun process(context: Context, uri: Uri) {
        val options = uri.queryParameterNames.associateWith { uri.getQueryParameter(it).orEmpty() }.toMutableMap()
        LoggerFacade.debug("DLProcessor") { "deeplink for live chat. options=$options." }
        GlobalScope.launch(AppDispatchers.main()) {
            LiveChatLauncher.navigateToRn(context as? Activity ?: ForegroundTracker.awaitActivity(), options)
        }
    }
}
