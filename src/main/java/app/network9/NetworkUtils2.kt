/*
 * Looks up the ConnectivityManager and reports whether the active network is connected.
 */
package app.network9

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager

@SuppressLint("MissingPermission")
object NetworkUtils2 {

    fun getConnectivityManager(context: Context): ConnectivityManager? =
        runCatching { context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager }.getOrNull()

    fun isNetworkConnected(context: Context): Boolean {
        val cm = getConnectivityManager(context)
        return cm?.activeNetworkInfo?.isConnected == true
    }

}
