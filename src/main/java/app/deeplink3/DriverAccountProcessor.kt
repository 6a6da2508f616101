package app.deeplink3

import android.app.Activity
import android.content.Context
import android.net.Uri
import account.ToBAccModule
import app.ForegroundTracker
import app.deeplink.base.DeepLinkProcessor
import app.log.LoggerFacade
import coroutine.AppDispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Driver account Deep Link Processor: "/driver_account" opens the driver's account page (the ToB
 * account web page, in the app's language), from the linking screen or the screen in front.
 */
class DriverAccountProcessor : DeepLinkProcessor() {
    override fun getPathPrefix(): String {
        return "/driver_account"
    }

    override fun process(context: Context, uri: Uri) {
        LoggerFacade.debug("DLProcessor") { "deeplink for the driver account page." }
        GlobalScope.launch(AppDispatchers.main()) {
            ToBAccModule.openAccountPage(context as? Activity ?: ForegroundTracker.awaitActivity(), withLanguage = true)
        }
    }
}
