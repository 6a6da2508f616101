/*
 * Extension functions on Context that obtain system services or register a broadcast receiver,
 * returning null instead of throwing for the failures they catch.
 */
package app.appinfo

import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.RemoteException
import android.view.WindowManager
import app.compat.AopHelper
import com.dalveren.luban.base.logger.LLog

/**
 * A null filter returns null without registering anything. Security, remote and illegal-argument
 * failures are logged at debug level and also yield null, while other exceptions still propagate.
 */
fun Context.registerReceiverSafely(receiver: BroadcastReceiver?, filter: IntentFilter?): Intent? {
    return try {
        AopHelper.registerReceiverSafely(this, receiver, filter ?: return null)
    } catch (e: SecurityException) {
        LLog.d("ContextExt", "Failed to register receiver", e)
        null
    } catch (e: RemoteException) {
        LLog.d("ContextExt", "Failed to register receiver", e)
        null
    } catch (e: IllegalArgumentException) {
        LLog.d("ContextExt", "Failed to register receiver", e)
        null
    }
}

fun Context.getConnectivityManagerFrom(): ConnectivityManager? {
    return try {
        // The safe cast yields null for a missing service or one of another type, and runtime
        // exceptions also yield null. The window and activity manager helpers follow the same
        // pattern.
        this.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
    } catch (exp: RuntimeException) {
        null
    }
}

fun Context.getWindowManagerFrom(): WindowManager? {
    return try {
        this.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
    } catch (exp: RuntimeException) {
        null
    }
}

fun Context.getActivityManagerFrom(): ActivityManager? {
    return try {
        this.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
    } catch (exp: RuntimeException) {
        null
    }
}
