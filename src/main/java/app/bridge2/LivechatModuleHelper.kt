/*
 * Opens live chat for a bridge request. It reads the request's from value, then on the main
 * dispatcher gets the foreground activity from ForegroundTracker. It passes that activity and the
 * options map to LiveChatLauncher.navigateToRn.
 */
package app.bridge2

import app.ForegroundTracker
import app.livechat.LiveChatLauncher
import app.log.LoggerFacade
import coroutine.AppDispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object LivechatModuleHelper {

    fun openLivechat(livechatRequest: LivechatRequest?) {
        // A null request or a null from logs a warning and falls back to an empty from, so the
        // launch still goes ahead.
        val from = livechatRequest?.from ?: run {
            LoggerFacade.warn("LivechatModuleHelper") { "miss the from parameter" }
            ""
        }
        val launchOptions = mutableMapOf<String, String>("from" to from)
        GlobalScope.launch(AppDispatchers.main()) {
            val currentActivity = ForegroundTracker.awaitActivity()
            LoggerFacade.info("LivechatModuleHelper") {
                "navigateToLiveChatActivity() >>> currentActivity=$currentActivity from: ${livechatRequest?.from}"
            }
            launchOptions.remove("toLiveChat")
            LiveChatLauncher.navigateToRn(currentActivity, launchOptions)
        }
    }
}
