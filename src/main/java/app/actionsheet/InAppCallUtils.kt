/*
 * Gathers helpers for the in-app call feature. These cover notification channels and the
 * missed-call notification, caller-name and avatar-URL formatting that depends on the user's role,
 * and network and telephony state checks. They also cover permission checks and whether UI may be
 * drawn over other apps or started from the background. Most members read the application context
 * from AppContextHolder rather than taking one. The two channels are built lazily and registered
 * once per process behind an atomic flag, and showMissedCallNotification registers them itself
 * before posting.
 */
package app.actionsheet

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.app.PendingIntent
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.widget.FrameLayout
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import app.AppContextHolder
import app.call.CallSettings
import calneria.call.InAppCallManager
import callresources.R
import com.dalveren.calneria.UserRole
import com.dalveren.calneria.ui.callpage.CallActivity
import device.DeviceFeatures
import app.log.LoggerFacade
import calneria.push.resolveMissedName
import missedcall.pn.MissedVoiceCallPN
import java.lang.reflect.Method
import java.util.concurrent.atomic.AtomicBoolean

internal object InAppCallUtils {
    private const val TAG = "CalneRia[Utils]"

    /**
     * Returns the object itself, so callers can reach it through an instance accessor.
     */
    val instance get() = this

    /**
     * compareAndSet on this flag lets exactly one caller, across threads, register the channels;
     * it is never reset.
     */
    private val notificationChannelCreated = AtomicBoolean(false)

    /**
     * Built on first use, so the context and string resource are read then, not when the object
     * initialises.
     */
    private val urgentChannel: NotificationChannelCompat by lazy {
        NotificationChannelCompat.Builder(
            "in_app_call_urgent_channel",
            NotificationManagerCompat.IMPORTANCE_MAX
        )
            .setName(AppContextHolder.accessor.context.getString(R.string.incoming_call))
            .setVibrationEnabled(true)
            .build()
    }
    private val normalChannel: NotificationChannelCompat by lazy {
        NotificationChannelCompat.Builder(
            "in_app_call_normal_channel",
            NotificationManagerCompat.IMPORTANCE_DEFAULT
        )
            .setName(AppContextHolder.accessor.context.getString(R.string.webrtc_missed_call))
            .build()
    }

    /**
     * Null when the decor view is not a FrameLayout, so callers must handle that case.
     */
    fun getDecorFrameLayout(activity: Activity): FrameLayout? =
        activity.window.decorView as? FrameLayout

    /**
     * After the first call later calls do nothing, even if given a different context.
     */
    fun createNotificationChannels(context: Context) {
        if (notificationChannelCreated.compareAndSet(false, true)) {
            NotificationManagerCompat.from(context)
                .createNotificationChannel(urgentChannel)
            NotificationManagerCompat.from(context)
                .createNotificationChannel(normalChannel)
        }
    }

    /**
     * Any exception from getSystemService becomes null, which both network checks read as not
     * connected.
     */
    private fun getConnectivityManager(context: Context): ConnectivityManager? {
        return try {
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * For non-driver roles the result is the calling string, plus a space and the
     * who-is-calling-you string formatted with this name only when the name is not blank. For
     * drivers the name comes back unchanged, or a fixed resource string when null or blank.
     */
    fun String?.resolveCallerName(): String {
        return if (!isDriverRole()) {
            val context = AppContextHolder.accessor.context
            val nameSpace = " "
            context.getString(R.string.webrtc_calling)
                .plus(if (!isNullOrBlank()) nameSpace.plus(context.getString(R.string.webrtc_who_is_calling_you, this)) else "")
        } else {
            if (isNullOrBlank()) AppContextHolder.accessor.context.getString(R.string.webrtc_face_type1)
            else this
        }
    }

    fun isNetworkConnected(context: Context): Boolean =
        getConnectivityManager(context)?.activeNetworkInfo?.isConnected == true

    /**
     * True only when the active network is connected and of Wi-Fi type; a connected cellular
     * network gives false.
     */
    fun isWifiConnected(context: Context): Boolean {
        return getConnectivityManager(context)?.activeNetworkInfo?.let {
            it.isConnected && it.type == ConnectivityManager.TYPE_WIFI
        } == true
    }

    /**
     * Without READ_PHONE_STATE this is false and TelephonyManager is not queried; otherwise any
     * state other than idle counts as a call, and each read logs the state.
     */
    val isInRealCall: Boolean get() {
        return if (hasPermission(AppContextHolder.accessor.context, Manifest.permission.READ_PHONE_STATE)) {
            val telephonyManager = (AppContextHolder.accessor.context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)
            val state = telephonyManager?.callState
            val isInRealCall = state != null && state != TelephonyManager.CALL_STATE_IDLE
            LoggerFacade.info(TAG) { "isInRealCall: $isInRealCall, callState $state" }
            isInRealCall
        } else {
            false
        }
    }

    /**
     * Evaluated on every access, so it follows changes the user makes in settings.
     */
    val areNotificationsEnabled: Boolean get() =
        NotificationManagerCompat.from(AppContextHolder.accessor.context)
            .areNotificationsEnabled()

    val Activity.isCallActivity get() = this is CallActivity

    /**
     * Any failure, such as a null AppOpsManager making the !! throw, a missing method or a non-Int
     * result, is logged and yields false, so the ability is treated as denied.
     */
    private fun isStartUiFromBackgroundAllowed(context: Context): Boolean {
        val appOpsManager = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager?
        return try {
            // Op 10021 is checked through the hidden checkOpNoThrow method
            val clazz = appOpsManager!!.javaClass
            val method: Method = clazz.getMethod("checkOpNoThrow", *arrayOf(
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                String::class.java))
            (method.invoke(appOpsManager, 10021, android.os.Process.myUid(), context.packageName) as Int) == AppOpsManager.MODE_ALLOWED
        } catch (e: Throwable) {
            LoggerFacade.error(TAG) { "isStartUiFromBackgroundAllowed() >>> not support, $e" }
            false
        }
    }

    fun hasPermission(context: Context, permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    /**
     * False whenever the permission is already granted, whatever the system would say about a
     * rationale.
     */
    fun shouldShowPermissionRationale(context: Activity, permission: String): Boolean =
        !hasPermission(context, permission) && ActivityCompat.shouldShowRequestPermissionRationale(context, permission)

    /**
     * From API 31 a PendingIntent must declare mutability, so FLAG_IMMUTABLE is added there. The
     * value is computed once, when the object initialises.
     */
    val pendingIntentFlags = if (Build.VERSION.SDK_INT >= 31) {
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    } else {
        PendingIntent.FLAG_UPDATE_CURRENT
    }

    /**
     * Posts to the urgent channel's id, which is why the channels are registered first.
     */
    fun showMissedCallNotification(pushedEntity: MissedVoiceCallPN) {
        val context = AppContextHolder.accessor.context
        createNotificationChannels(context)
        val intent = InAppCallManager.bridge.createMissedCallIntent(pushedEntity)
        val notification = NotificationCompat.Builder(context, "in_app_call_urgent_channel")
            .setSmallIcon(CallSettings.resId)
            .setContentTitle(pushedEntity.resolveMissedName().resolveCallerName())
            .setContentText(context.getText(R.string.webrtc_unanswered_call))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(intent)
            .setCategory(NotificationCompat.CATEGORY_CALL)
            .setAutoCancel(true)
            .build()
        // Cancelling the same id before notifying replaces any earlier missed-call notification,
        // so only one is shown.
        NotificationManagerCompat.from(context).cancel(202)
        NotificationManagerCompat.from(context).notify(202, notification)
    }

    /**
     * Drivers always get an empty string, and blank values or values starting with "http" pass
     * through. Anything else is appended to imageBaseUrl after a slash, e.g. "a/b.png" becomes
     * imageBaseUrl + "/a/b.png".
     */
    fun String.tryCorrectAvatarUrl(): String {
        if (isDriverRole()) return ""
        if (isBlank()) return this
        if (startsWith("http")) return this
        return "${InAppCallManager.imageBaseUrl}/${this}".also { LoggerFacade.info(TAG) { "tryCorrectAvatarUrl() >>> $it" } }
    }

    /**
     * Below API 23 the overlay ability needs no runtime grant, so Settings is not queried.
     */
    fun canDrawOverlays() = Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(AppContextHolder.accessor.context)

    /**
     * Only devices that restrict background starts go through the reflective app-op check.
     */
    fun canStartUiFromBackground() = if (!DeviceFeatures.isBackgroundStartRestricted())
        true else
            isStartUiFromBackgroundAllowed(AppContextHolder.accessor.context)

    /**
     * Reads the role from CallSettings on each call, so the name and avatar helpers follow a role
     * change.
     */
    fun isDriverRole() = CallSettings.userRole == UserRole.DRIVER
}
