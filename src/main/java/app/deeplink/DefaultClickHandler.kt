/*
 * Opens the intent's URI through DeepLinkManager. It stops and logs instead when there is no URI,
 * when the URI equals the driver home URL, or when verifyUri rejects it. The home-URL check runs
 * before verification, so that URL is never handed to the deep link manager.
 */
package app.deeplink

import android.content.Context
import android.content.Intent
import app.log.LoggerFacade
import app.support2.DeepLinks
import deeplink.DeepLinkManager

class DefaultClickHandler {
    fun dispatch(context: Context, intent: Intent) {
        val uri = intent.data ?: return
        // 两种情况不处理：
        // 1. 打开的地址是 mainActivity 的地址。
        if (uri.toString() == DeepLinks.driverHomeUrl) {
            LoggerFacade.info(TAG) {
                "no need to dispatch because target page is MainActivity."
            }
            return
        }

        if (!DeepLinkManager.verifyUri(uri)) {
            LoggerFacade.warn(TAG) {
                "can not dispatch uri because it's not a deeplink uri."
            }
            return
        }

        LoggerFacade.info(TAG) {
            "start to dispatch uri. uri = $uri."
        }
        DeepLinkManager.handleDeepLink(context, uri)
    }

    companion object DefaultHandlerCompanion {
        private const val TAG = "DefaultClickHandler"
    }
}
