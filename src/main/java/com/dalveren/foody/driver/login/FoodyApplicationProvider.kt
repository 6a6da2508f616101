package com.dalveren.foody.driver.login

import android.content.Context
import app.bridge.appdata.SafeModeHelper
import app.device.AdvertisingIdCallback
import app.device.AdvertisingIdResponse
import app.device.AppInfo
import app.log.LoggerFacade
import dispatchers.AppDispatchers
import application.ApplicationProvider
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import bridge.BridgeResult

class FoodyApplicationProvider(data: AppInfo) : ApplicationProvider {

    override val appInfo: AppInfo = data

    override fun restartApp() {
        LoggerFacade.info(logTag, RestartAppLogMessage)
        SafeModeHelper.enterSafeMode()
    }

    override fun isPlayServicesAvailable(context: Context): Boolean {
        return SafeModeHelper.isFeatureEnabled()
    }

    override fun isHmsAvailable(context: Context): Boolean {
        return SafeModeHelper.isSafeModeActive()
    }

    override fun fetchAdvertisingId(context: Context, listener: AdvertisingIdCallback) {
        // Runs in GlobalScope on the IO dispatcher, so the caller is not blocked, the listener is
        // called off the calling thread, and nothing cancels the work.
        GlobalScope.launch(AppDispatchers.io()) {
            val advertisingId = SafeModeHelper.getAppChannel()
            // Error values are reported as failures carrying that error's message; any other value
            // is passed back as the advertising id.
            if (AdvertisingIdError.isError(advertisingId)) {
                listener.onResult(BridgeResult.error(AdvertisingIdError.valueOf(advertisingId).message))
            } else {
                listener.onResult(BridgeResult.success(AdvertisingIdResponse(advertisingId)))
            }
        }
    }

    companion object {
        private const val logTag = "FoodyApplicationProvider"

        private object RestartAppLogMessage : Function0<String> {
            override fun invoke(): String = "restartApp() >>> "
        }
    }
}
