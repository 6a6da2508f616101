/*
 * Routes the URI of a clicked intent to one of two handlers. handleClick drops intents that have
 * no URI and defers those that arrive before a login state exists. Otherwise it dispatches the
 * intent and clears its data. An intent launched from a notification whose
 * "notification_report_info" JSON has type "ops" goes to OpsClickHandler. Every other intent goes
 * to DefaultClickHandler. Each handler is built lazily on first use.
 */
package app.deeplink

import android.content.Context
import android.content.Intent
import app.log.LoggerFacade
import app.login.LoginRepository
import app.notification2.NotificationReportInfo
import com.dalveren.apm.base.gson.GsonProvider
import com.dalveren.apm.base.gson.safelyFromJson
import push.notification.NotificationClickHandler

class CombinedClickHandler {

    private val defaultHandlerLazy = lazy {
        DefaultClickHandler()
    }

    private val defaultHandler: DefaultClickHandler by defaultHandlerLazy

    private val opsHandlerLazy = lazy {
        OpsClickHandler()
    }

    private val opsHandler: OpsClickHandler by opsHandlerLazy

    fun handleClick(context: Context, intent: Intent) {
        val uriString = intent.data?.toString()
        if (uriString.isNullOrEmpty()) {
            LoggerFacade.info(TAG) {
                "no need to dispatch uri because uri is $uriString."
            }
            return
        }
        // The data is left in place here, so the same intent can still be dispatched by a later
        // call once login state exists.
        if (!LoginRepository.hasLoginState()) {
            LoggerFacade.warn(TAG) {
                "can not dispatch uri now, wait for login flow finishing."
            }
            return
        }

        dispatchIntent(context, intent)
        // Clearing the data makes any repeat call with this intent stop at the empty-URI check, so
        // the URI is handled at most once.
        intent.data = null
    }

    private fun dispatchIntent(context: Context, intent: Intent) {
        // If the extra is missing or the parse gives null, type is null and the intent falls
        // through to the default handler.
        val type = intent.getStringExtra("notification_report_info")?.let {
            GsonProvider.def().safelyFromJson<NotificationReportInfo>(it)
        }?.type

        if (isOpsIntent(intent) && type == "ops") {
            opsHandler.dispatch(context, intent)
        } else {
            defaultHandler.dispatch(context, intent)
        }
    }

    private fun isOpsIntent(intent: Intent): Boolean {
        if (NotificationClickHandler.isLaunchedFromNotification(intent)) {
            return true
        }
        return false
    }

    companion object CombinedHandlerCompanion {
        private const val TAG = "CombinedClickHandler"
    }
}
