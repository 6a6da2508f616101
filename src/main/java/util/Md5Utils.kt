package util

import app.device5.DeviceIdUtils

/** The MD5 helper of DeviceIdUtils under the name this package's importers use. */
object Md5Utils {
    /** The MD5 of the text's UTF-8 bytes in hex, or "" when it can't be computed. */
    @JvmStatic
    fun getMD5(text: String?): String = DeviceIdUtils.md5OfString(text) ?: ""
}
