package security

import android.content.Context
import android.os.Build
import java.io.File

/**
 * Root check: a test-keys build or an su binary in one of the usual places.
 */
object RootDetector {
    private val SU_PATHS = listOf(
        "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/su",
        "/system/bin/.ext/su", "/data/local/xbin/su", "/data/local/bin/su", "/su/bin/su",
    )

    @JvmStatic
    fun isRooted(context: Context): Boolean =
        Build.TAGS?.contains("test-keys") == true || SU_PATHS.any { File(it).exists() }
}
