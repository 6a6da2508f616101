package bratemex

import app.support2.GlobalConfig

/** The app's region (its country code) for the media SDK. */
object BrateMexUtils {
    @JvmStatic
    fun getRegion(): String = GlobalConfig.getCountry()
}
