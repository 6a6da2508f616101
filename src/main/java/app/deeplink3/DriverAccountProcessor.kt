package app.deeplink3

import android.app.Activity
import android.content.Context
import android.net.Uri
import account.EventListener2
import app.ForegroundTracker
import app.deeplink.base.DeepLinkProcessor
import app.log.LoggerFacade
import app.login.LoginRepository
import com.google.gson.JsonObject
import coroutine.AppDispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Driver account Deep Link Processor: "/driver_account" opens the driver's account page (the ToB
 * account web page) as the app's settings open it, the account module set up first, from the
 * linking screen or the screen in front.
 */
class DriverAccountProcessor : DeepLinkProcessor() {
    override fun getPathPrefix(): String {
        return "/driver_account"
    }

    override fun process(context: Context, uri: Uri) {
        LoggerFacade.debug("DLProcessor") { "deeplink for the driver account page." }
        GlobalScope.launch(AppDispatchers.main()) {
            LoginRepository.startLoginFlowWithActivity(context as? Activity ?: ForegroundTracker.awaitActivity(), object : EventListener2 {
                override fun onEvent(key: String, data: JsonObject?) {
                    LoggerFacade.debug("DLProcessor") { "driver account page event: $key." }
                }
            })
        }
    }
}
