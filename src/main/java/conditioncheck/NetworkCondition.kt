package conditioncheck

import android.content.Context
import android.net.ConnectivityManager
import app.AppUtils
import kotlinx.coroutines.delay

/**
 * Holds while the device has a connected network; [check] waits, looking again every second.
 */
class NetworkCondition : ConditionChecker {

    override suspend fun check() {
        while (!isConnected()) {
            delay(1000L)
        }
    }

    @Suppress("DEPRECATION")
    private fun isConnected(): Boolean {
        val manager = AppUtils.getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        return manager?.activeNetworkInfo?.isConnected == true
    }

    override fun toString() = "NetworkCondition"
}
