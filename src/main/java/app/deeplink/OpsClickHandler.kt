package app.deeplink

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import app.log.LoggerFacade
import deeplink.DeepLinkManager

/**
 * Opens the link of a tapped operations ("ops") notification. Such a link may point anywhere (a
 * page of the app, a web page, a meeting app): a deep link or web link goes through the deep link
 * processors, any other link opens in the app that handles it.
 */
class OpsClickHandler {
    fun dispatch(context: Context, intent: Intent) {
        val uri = intent.data ?: return
        LoggerFacade.info(TAG) { "start to dispatch ops uri. uri = $uri." }
        if (DeepLinkManager.verifyUri(uri)) {
            DeepLinkManager.handleDeepLink(context, uri)
            return
        }
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            LoggerFacade.warn(TAG) { "no app can open the ops uri. uri = $uri." }
        }
    }

    companion object OpsHandlerCompanion {
        private const val TAG = "OpsClickHandler"
    }
}
