package network.ip

import android.content.Context
import com.dalveren.foody.driver.login.business.CoreServerParamsHelper

/** Helpers of the HTTP-DNS requests. */
object Utils {
    /** The app's package and the device's user agent. */
    @JvmStatic
    fun getUserAgent(context: Context): String =
        context.packageName + " " + CoreServerParamsHelper.userAgent
}
