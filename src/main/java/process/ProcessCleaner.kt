package process

import app.login.LoginScope
import app.servicelocator.ServiceLoader
import com.dalveren.android.network.service.INetworkService
import com.dalveren.android.safemode.SafeModeService
import com.dalveren.foody.push.service.IPushMessageService
import kotlinx.coroutines.runBlocking

/**
 * Safe mode's process cleaner: before the process is killed it releases what the process holds,
 * that is the login coroutines, the push service binding and the pending network requests.
 */
object ProcessCleaner : SafeModeService.ProcessCleaner {
    override fun clean() {
        LoginScope.close()
        ServiceLoader.getService(IPushMessageService::class.java)?.unBindService()
        runBlocking { ServiceLoader.getService(INetworkService::class.java)?.cancelAll() }
    }
}
