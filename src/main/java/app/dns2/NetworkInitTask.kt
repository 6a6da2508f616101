/*
 * Sets up the network stack at startup in a fixed order: captcha provider, page stack tracking,
 * debug-only Stetho, the network service with the Cronet client, cached advertising ids, and
 * finally A/B testing. Each service lookup that finds nothing is skipped silently, and the later
 * steps still run.
 */
package app.dns2

import android.app.Application
import abtest.AbTestManager
import app.AppContextHolder
import inittask.BaseInitTask
import app.servicelocator.ServiceLoader
import ads.identifier.AdvertisingIdHelper
import captcha.CaptchaManager
import com.dalveren.android.debugonly.service.IBaseDebugOnlyService
import com.dalveren.android.network.service.INetworkService
import driver.security.DriverSecurityFuProvider
import network.HttpClients
import number.format.PageStackManager

internal object NetworkInitTask : BaseInitTask("NetworkInitTask") {
    override fun run() {
        // The cast throws a ClassCastException if the application context is not an Application.
        val application = AppContextHolder.context.applicationContext as Application
        CaptchaManager.setProvider(DriverSecurityFuProvider)
        PageStackManager.register(application)
        if (AppContextHolder.isDebug) {
            ServiceLoader.getService(IBaseDebugOnlyService::class.java)?.initStetho(application)
        }
        val service = ServiceLoader.getService(INetworkService::class.java)
        // If no INetworkService is registered, init is skipped, yet AbTestManager below is still
        // initialized.
        service?.init(application, HttpClients.cronetClient)
        AdvertisingIdHelper.loadCachedIds()
        // The A/B client fetches through the network service set up above.
        AbTestManager.initialize()
    }


}
