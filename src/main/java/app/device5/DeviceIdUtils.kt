/*
 * Derives a stable device identifier by joining the telephony device id, ANDROID_ID and the build
 * serial, hashing that string with SHA-256 and then MD5, and caching the hex result in the
 * "hardware" preferences under "device_id". getDeviceIdWithCache is the entry point: it returns
 * the stored value when there is one and otherwise calls generateDeviceId under a lock. The same
 * object offers MD5, SHA-1 and SHA-256 helpers and the SHA-1 of the app's signing certificate. Log
 * messages go to LoggerFacade as small function objects whose text is built only when invoked.
 */
package app.device5

import android.Manifest
import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import androidx.annotation.AnyThread
import androidx.annotation.RequiresPermission
import androidx.annotation.VisibleForTesting
import app.common.LazyFactory
import app.log.LoggerFacade
import app.AppContextHolder
import com.dalveren.android.base.common.checker.FileChecker
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import kv.cache.PreferencesCache

object DeviceIdUtils {

    private val HEX_DIGITS = "0123456789abcdef".toCharArray()

    /**
     * Generate a hardware id
     */
    @SuppressLint("MissingPermission")
    @Suppress("DEPRECATION")
    private fun generateDeviceId(application: Application?): String? {
        // Without an application none of the sources can be read, so null is returned and
        // getDeviceIdWithCache stores nothing.
        application ?: return null

        //  3 pieces data bellow.
        val deviceId: String? = try {
            // The telephony reads need READ_PHONE_STATE; a SecurityException or any other failure
            // is logged and that part is treated as missing instead of stopping the whole id.
            getDeviceId(application)
        } catch (e: Exception) {
            LoggerFacade.error("Secret", DeviceIdErrorLog)
            null
        }

        // android_id
        val id2 = getAndroidId(application)

        //serial number
        val serialId: String? = try {
            getSerial()
        } catch (e: Exception) {
            LoggerFacade.error("Secret", SerialErrorLog)
            null
        }

        val id1 = nullToEmpty(deviceId)
        val id3 = nullToEmpty(serialId)
        val id2Str = nullToEmpty(id2)
        // Missing parts become empty strings but keep their separators: with only ANDROID_ID "abc"
        // available the raw string is "_abc_", and with all three missing it is "__", which is
        // still hashed, so a value is returned.
        val raw = "${id1}_${id2Str}_$id3"
        LoggerFacade.info("Secret", DeviceIdLogMessage(id1, id2Str, id3, raw))

        // The SHA-256 digest bytes, not their hex text, feed MD5, so the id is the hex form of MD5
        // over that digest.
        val sha256 = sha256OfString(raw) ?: return null

        return md5(sha256)
    }

    /** The device id (cached, made once) of the app's own application. */
    @AnyThread
    fun getDeviceIdOrDefault(): String? = getDeviceIdWithCache()

    @AnyThread
    @Suppress("DEPRECATION")
    fun getDeviceIdWithCache(
        application: Application? = (AppContextHolder.getAppContext().applicationContext as? Application),
    ): String? {
        // 设备id不变，先读取缓存
        val cachedId = getPref(PREF_KEY_DEVICE_ID)
        // An empty stored value counts as absent, so generation runs again.
        if (!cachedId.isNullOrEmpty()) return cachedId

        // Callers that miss the cache generate one at a time, all locking on the same interned
        // string literal.
        synchronized("Secret") {
            val newDeviceId = generateDeviceId(application)
            // Null or empty results are returned without being stored, so a later call tries
            // generation again.
            if (!newDeviceId.isNullOrEmpty()) {
                // 只有生成了有效的id才更新缓存
                putPref(PREF_KEY_DEVICE_ID, newDeviceId)
                LoggerFacade.info("Secret", NewDeviceIdLog(newDeviceId))
            }
            return newDeviceId
        }
    }

    @SuppressLint("PackageManagerGetSignatures")
    fun getSignatureSha1(context: Context): String? {
        val pkgName = context.packageName
        return try {
            // From API 28 the signing info replaces the deprecated signatures field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                context.packageManager
                    .getPackageInfo(pkgName, PackageManager.GET_SIGNING_CERTIFICATES)
                    .signingInfo
                    ?.let {
                        // With several signers the current APK signers are used, with one signer
                        // the certificate history; either way only the first certificate is
                        // hashed.
                        val signarureSet =
                            if (it.hasMultipleSigners()) it.apkContentsSigners else it.signingCertificateHistory
                        signarureSet?.firstOrNull()
                    }?.toByteArray()
                    ?.let { sha1(it) }
            } else {
                context.packageManager
                    .getPackageInfo(pkgName, PackageManager.GET_SIGNATURES)
                    .signatures
                    ?.firstOrNull()
                    ?.toByteArray()
                    ?.let { sha1(it) }
            }
        } catch (e: Exception) {
            // Any exception gives null; missing signing data also gives null, through the ?.
            // chain, without logging.
            LoggerFacade.error("Secret", SignatureErrorLog(e))
            null
        }
    }

    /**
     * Returns MD5 of the specified bytes as a hexadecimal string.
     */
    fun md5(bytes: ByteArray?): String? {
        // Null input gives null; if MD5 is unavailable the error is logged and null returned.
        if (bytes == null) return null
        val instance = try {
            MessageDigest.getInstance("MD5")
        } catch (e: NoSuchAlgorithmException) {
            LoggerFacade.error("Secret", Md5ErrorLog(e))
            return null
        }
        instance.update(bytes)
        return FileChecker.toHexString(instance.digest())
    }

    @VisibleForTesting
    private fun sha1(bytes: ByteArray?): String {
        // Unlike md5 and sha256, null input gives an empty string, and an unavailable algorithm is
        // not caught here.
        if (bytes == null) return ""
        val digest = MessageDigest.getInstance("SHA-1")
            .apply {
                update(bytes)
            }
        return FileChecker.toHexString(digest.digest())
    }

    private fun sha256(bytes: ByteArray?): ByteArray? {
        if (bytes == null) return null
        return try {
            val digest = MessageDigest.getInstance("SHA-256")
                .apply {
                    update(bytes)
                }
            digest.digest()
        } catch (e: NoSuchAlgorithmException) {
            // A missing SHA-256 prints the stack trace and returns null, which makes
            // generateDeviceId return null.
            e.printStackTrace()
            null
        }
    }

    @SuppressLint("HardwareIds")
    @RequiresPermission(Manifest.permission.READ_PHONE_STATE)
    private fun getSerial(): String? {
        // Before API 26 the serial comes from the Build.SERIAL field; from 26 Build.getSerial()
        // needs the phone-state permission and may throw, which generateDeviceId catches.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Build.SERIAL
        } else {
            Build.getSerial()
        }
    }


    @SuppressLint("HardwareIds")
    @RequiresPermission(Manifest.permission.READ_PHONE_STATE)
    @Suppress("DEPRECATION")
    private fun getDeviceId(application: Application): String? {
        // If the system service is not a TelephonyManager, the as? cast yields null.
        return (application.run {
            getSystemService(Context.TELEPHONY_SERVICE)
        } as? TelephonyManager)?.deviceId
    }

    @SuppressLint("HardwareIds")
    private fun getAndroidId(application: Application): String? {
        return Settings.Secure.getString(application.contentResolver, Settings.Secure.ANDROID_ID)
    }

    private const val PREF_KEY_DEVICE_ID = "device_id"

    private const val PREFS_NAME = "hardware"

    private fun getPref(key: String, default: String? = null): String? = prefs.getString(key, default)

    /**
     * apply() writes in the background, so the value is readable at once but may not be on disk
     * yet.
     */
    private fun putPref(key: String, value: String?) = prefs.edit()?.putString(key, value)?.apply()

    /**
     * Treats null and "" alike and always returns a non-null String.
     */
    private fun nullToEmpty(str: String?) = if (str.isNullOrEmpty()) "" else str

    // accessor api
    @VisibleForTesting
    internal fun sha256OfString(text: String?): ByteArray? = sha256(text?.toByteArray(Charsets.UTF_8))

    fun md5OfString(text: String?): String? = md5(text?.toByteArray(Charsets.UTF_8))

    /**
     * The preferences named "hardware" come from PreferencesCache through PrefsProvider and the
     * LazyFactory delegate.
     */
    private val prefs: SharedPreferences by LazyFactory.create(PrefsProvider)

    private class DeviceIdLogMessage(
        private val p1: String,
        private val p2: String,
        private val p3: String,
        private val raw: String,
    ) : (() -> String) {

        override fun invoke(): String {
            // trimMargin strips indentation up to each '|', putting the four fields on separate
            // lines; raw is the joined string before hashing.
            return """generateDeviceId() >>> device.id:$p1
                |android.id:$p2
                |serial:$p3
                |raw:$raw""".trimMargin()
        }
    }

    private object SerialErrorLog : (() -> String) {
        override fun invoke(): String =
            "generateDeviceId() >>> Exception while getting serial id from TelephoneManager"
    }

    private object DeviceIdErrorLog : (() -> String) {
        override fun invoke(): String =
            "generateDeviceId() >>> Exception while getting device id from TelephoneManager"
    }

    private class NewDeviceIdLog(private val newDeviceId: String) : (() -> String) {
        override fun invoke(): String = "getDeviceIdWithCache() >>> generate new device.id:$newDeviceId"
    }

    private class SignatureErrorLog(private val e: Exception) : (() -> String) {
        override fun invoke(): String = "getSHA1Signature() >>> Exception while get signature:\n$e"
    }

    private class Md5ErrorLog(private val e: NoSuchAlgorithmException) : (() -> String) {
        override fun invoke(): String = "md5() >>> NoSuchAlgorithmException:$e"
    }

    private object PrefsProvider : (() -> SharedPreferences) {
        override fun invoke(): SharedPreferences =
            PreferencesCache.instance.getPreferences(PREFS_NAME)
    }

}
