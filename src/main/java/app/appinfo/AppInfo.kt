/*
 * Collects app, package, build and host-supplied values into one process-wide object. Package,
 * application and activity-manager lookups go through the current context from AppContextHolder.
 * Each is cached in a private field only once it returns non-null, so a failed lookup is retried
 * on the next read. Manifest meta-data read through applicationInfo supplies the key, region and
 * build identifier. Device id, user id, token and similar values come from the host callbacks;
 * until the embedding code assigns a host, those getters return empty, zero or -1 defaults.
 */
package app.appinfo

import android.app.ActivityManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.SystemClock
import android.text.TextUtils
import app.context4.AppContextHolder
import app.foreground.AppForegroundManager
import com.dalveren.foody.common.framework.sp.SafelySpManager
import com.dalveren.luban.common.model.portal.PortalInfo
import app.common.LazyFactory
import launch.timesync.LaunchTimeSync
import okhttp3.OkHttpClient

object AppInfo {

    private var appInfo: ApplicationInfo? = null
    private var cachedPackageManager: PackageManager? = null
    private var cachedActivityManager: ActivityManager? = null
    private var cachedPackageInfo: PackageInfo? = null

    /**
     * Read on every access by the host-backed getters below; while it is null they return their
     * fallbacks without calling out.
     */
    var host: HostCallbacks? = null

    var extraInfo: String = ""

    /**
     * Both install times come from packageInfo and stay null when package info could not be
     * obtained.
     */
    val firstInstallTime: Long? by LazyFactory.create {
        packageInfo?.firstInstallTime
    }

    val lastUpdateTime: Long? by LazyFactory.create {
        packageInfo?.lastUpdateTime
    }

    val sdkVersion: String
        get() = _sdkVersion.value

    val isFreshInstall: Boolean
        get() = _freshInstall.value

    // Milliseconds elapsed since the recorded start uptime
    val startTime: Long
        get() = SystemClock.uptimeMillis() - AppForegroundManager.getStartUptime()

    val syncedTime: Long
        get() = LaunchTimeSync.getCurrentTime()

    /**
     * Returns null when the package manager or the application info is unavailable, or when the
     * label itself is null.
     */
    val appName: String?
        get() {
            packageManager?.let { pm ->
                applicationInfo?.let {
                    return pm.getApplicationLabel(it)?.toString()
                }
            }
            return null
        }

    /**
     * Drops any suffix after '@' and then replaces every ".0" with "."; for example "1.05.3@abc"
     * becomes "1.05.3" and then "1.5.3".
     */
    val shortVersionName: String?
        get() = packageInfo?.versionName?.split("@")?.get(0)?.replace(".0", ".")

    val versionCode: Int?
        get() = packageInfo?.versionCode

    val versionName: String?
        get() = packageInfo?.versionName

    // Joins the version parts, padding every part after the first to two digits
    val normalizedVersion: String
        get() {
            // For example "1.2.10@beta" keeps "1.2.10", whose parts become "1", "02" and "10",
            // giving "10210"; a missing version name yields an empty string.
            val version = packageInfo?.versionName?.split("@")?.get(0) ?: ""
            return version.split(".").mapIndexed { index, s ->
                if (s.length < 2 && index > 0) {
                    "0${s}"
                } else s
            }.joinToString(separator = "")
        }

    val versionNameSafe: String
        get() = try {
            packageInfo?.versionName ?: ""
        } catch (t: Throwable) {
            ""
        }

    val deviceId2: String
        get() = host?.getDeviceId() ?: ""

    val userId2: String
        get() = host?.getUserId() ?: ""

    /**
     * Any throwable from the host, as well as a null token, becomes an empty string.
     */
    val token: String
        get() = try {
            host?.getToken() ?: ""
        } catch (t: Throwable) {
            ""
        }

    /**
     * A non-empty host key wins; otherwise the manifest meta-data entry is used, and a missing or
     * empty entry yields a fixed placeholder key. The !! is reached only after TextUtils.isEmpty
     * has ruled out null.
     */
    val appKey: String
        get() = if (hostAppKey.isNotEmpty()) {
            hostAppKey
        } else {
            val appKeyProvided = applicationInfo?.metaData?.getString("com.dalveren.luban.API_KEY")
            if (TextUtils.isEmpty(appKeyProvided)) {
                "YOUR_LUBAN_API_KEY"
            } else {
                appKeyProvided!!
            }
        }

    val hostAppKey: String
        get() = host?.getAppKey() ?: ""

    val deAppId2: Int
        get() = host?.getDeAppId() ?: 0

    val bundleVersion2: String
        get() = host?.getBundleVersion() ?: ""

    val bundleCount2: Int
        get() = host?.getBundleCount() ?: 0

    /**
     * Falls back to -1 rather than 0 when no host is set.
     */
    val renderEngineType2: Int
        get() = host?.getRenderEngineType() ?: -1

    val region: String?
        get() {
            // Null or empty meta-data falls back to "sg", so the result is non-null despite the
            // nullable type.
            val rgn = applicationInfo?.metaData?.getString("com.dalveren.luban.REGION")
            return if (TextUtils.isEmpty(rgn)) {
                "sg"
            } else {
                rgn
            }
        }

    val libVersion: String
        get() = "1.0"

    val appPackageName: String?
        get() = AppContextHolder.getContext()?.packageName

    val packageName: String?
        get() = appPackageName

    val buildType: String
        get() {
            // Only the FLAG_DEBUGGABLE bit decides; missing application info is reported as
            // production.
            applicationInfo?.let { info ->
                if (info.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) {
                    return "development"
                }
            }
            return "production"
        }

    val buildUuid: String
        get() {
            val buildUuid =
                applicationInfo?.metaData?.getString("com.dalveren.luban.BUILD_UUID")
            // Falls back to fixed text when the meta-data entry is missing, so the result is never
            // null.
            return buildUuid
                ?: "debug env, server did not let me upload null"
        }

    val isLowMemory: Boolean
        get() {
            // With no activity manager, the fresh MemoryInfo keeps its default lowMemory of false.
            val memoryInfo = ActivityManager.MemoryInfo()
            activityManager?.getMemoryInfo(memoryInfo)
            return memoryInfo.lowMemory
        }

    /**
     * With no context, the package name becomes an empty string; a throwable from the lookup
     * leaves the cache null, so the next read tries again.
     */
    private val packageInfo: PackageInfo?
        get() {
            if (cachedPackageInfo == null) {
                cachedPackageInfo = try {
                    packageManager?.let {
                        it.getPackageInfo(
                            appPackageName.orEmpty(),
                            0
                        )
                    }
                } catch (t: Throwable) {
                    null
                }
            }
            return cachedPackageInfo
        }

    private val applicationInfo: ApplicationInfo?
        get() {
            if (appInfo == null) {
                appInfo = try {
                    packageManager?.run {
                        getApplicationInfo(
                            appPackageName.orEmpty(),
                            PackageManager.GET_META_DATA
                        )
                    }
                } catch (t: Throwable) {
                    null
                }
            }
            return appInfo
        }

    /**
     * Shared by packageInfo, applicationInfo and appName, so the service is taken from the context
     * once and reused.
     */
    private val packageManager: PackageManager?
        get() {
            if (cachedPackageManager == null) {
                cachedPackageManager = try {
                    AppContextHolder.getContext()?.packageManager
                } catch (t: Throwable) {
                    null
                }
            }
            return cachedPackageManager
        }

    private val activityManager: ActivityManager?
        get() {
            if (cachedActivityManager == null) {
                cachedActivityManager = try {
                    AppContextHolder.getContext()?.getActivityManagerFrom()
                } catch (t: Throwable) {
                    null
                }
            }
            return cachedActivityManager
        }

    // True only on the first read after a fresh install; the flag is cleared once read
    private val _freshInstall = LazyFactory.create {
        try {
            val preference = if (AppContextHolder.getContext() != null) {
                SafelySpManager.getSafelySp("apm_sg", Context.MODE_PRIVATE)
            } else null

            // Without a context or shared preferences, the install is treated as not fresh.
            if (preference == null) {
                false
            } else {
                // A missing key defaults to true, so the first read returns true and writes false
                // back, and every later read of the stored flag sees false.
                val value = preference.getBoolean("fresh_install", true)
                if (value) {
                    preference.edit().putBoolean("fresh_install", false).apply()
                }
                value
            }
        } catch (t: Throwable) {
            false
        }
    }

    private val _sdkVersion = LazyFactory.create {
        try {
            "1.1.7"
        } catch (t: Throwable) {
            packageInfo?.versionName ?: ""
        }
    }

    /**
     * Matches by plain string prefix, so "app.fps.FpsModuleImpl" matches ["app.fps"], and so does
     * any name merely starting with an entry. An empty collection gives false.
     */
    fun isProjectClass(className: String, projectPackages: Collection<String>): Boolean {
        return projectPackages.isNotEmpty() && projectPackages.any { className.startsWith(it) }
    }

    /**
     * Implemented by the embedding app. The getters above call the key, device, user, token, id,
     * bundle and render-engine methods, each with a fallback when no host is set.
     */
    interface HostCallbacks {
        fun getAppKey(): String
        fun getDeviceId(): String
        fun getUserId(): String
        fun getToken(): String?
        fun getDeAppId(): Int
        fun getBundleVersion(): String
        fun getBundleCount(): Int
        fun getRenderEngineType(): Int
        fun onNativeCrash(errClass: String, errMsg: String, nativeStackTrace: List<PortalInfo.StacktraceElement>?)
        fun aptLog(upload: Boolean, format: String, vararg args: Any?)
        fun getHttpClientFactory(): (() -> OkHttpClient)?
        fun getAbTestTrackInfo(pointId: String): String?
        fun isEnabled(): Boolean
        fun restartApp(isCrashRecovery: Boolean, customTabId: String?, customToast: String?)
    }
}
