package app.support2

import app.AppUtils
import com.dalveren.foody.driver.my.R

object DeepLinks {
    /**
     * Read once, when DeepLinks is first accessed, so the app context must exist by then.
     */
    val host: String = AppUtils.getContext().resources.getString(R.string.deeplink_host)

    val nativeBaseUrl: String = "foody://$host/n"

    private val h5BaseUrl: String = "foody://$host/h5"

    val reactNativeBaseUrl: String = "foody://$host/rn"

    val driverHomeUrl = "$nativeBaseUrl/driver/home"

    val h5UrlPrefix: String = "$h5BaseUrl/?url="

    private val notificationUrl: String = "$nativeBaseUrl/driver/notification"

    val chatUrl: String = "$nativeBaseUrl/driver/chat?chatData="
}
