/*
 * Reads connectivity state from the Android ConnectivityManager and compares status codes, where a
 * code one digit shorter than another matches it when prefixed with 2.
 */
package app.network4

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo

object NetworkUtils2 {
    /**
     * 禁止抛异常
     */
    private fun getConnectivityManager(context: Context): ConnectivityManager? {
        // Any Throwable from the lookup, or a result that is not a ConnectivityManager, gives
        // null, so callers see no connection instead of an exception.
        try {
            return context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        } catch (ignore: Throwable) {
        }
        return null
    }

    /**
     * 是否有网络连接
     */
    fun isNetworkConnected(context: Context): Boolean {
        val manager = getConnectivityManager(context)
        // activeNetworkInfo is null when there is no active network; a null at any step makes the
        // result false.
        val networkInfo = manager?.activeNetworkInfo
        return networkInfo?.isConnected ?: false
    }

    /**
     * 是否有移动网络连接
     */
    fun isMobileConnected(context: Context): Boolean {
        val manager = getConnectivityManager(context)
        val networkInfo = manager?.activeNetworkInfo
        // Elvis binds tighter than &&, so the type check and its !! run only when isConnected is
        // true, which means networkInfo is not null.
        return networkInfo?.isConnected ?: false && networkInfo!!.type == ConnectivityManager.TYPE_MOBILE
    }

    /**
     * 是否有wifi连接
     */
    fun isWifiConnected(context: Context): Boolean {
        val manager = getConnectivityManager(context)
        val networkInfo = manager?.activeNetworkInfo
        return networkInfo?.isConnected ?: false && networkInfo!!.type == ConnectivityManager.TYPE_WIFI
    }

    /**
     * 两个状态码是否match（先验证code是否完全相等，再验证code的第一个数字是2）
     */
    fun isCodeMatch(a: Int?, b: Int): Boolean {
        if (a == null) return false
        val aStr = a.toString()
        val bStr = b.toString()
        // Examples: 200 vs 200 is true; 4 vs 24 compares "24" with "24" and is true; 21 vs 1
        // compares "21" with "21" and is true; 201 vs 1 differ by two digits and are false.
        return when {
            aStr.length == bStr.length -> aStr == bStr
            aStr.length + 1 == bStr.length -> "2$aStr" == bStr
            aStr.length == bStr.length + 1 -> aStr == "2$bStr"
            else -> false
        }
    }

    /**
     * 获取是否match certainNumbers中的任何一个code
     */
    fun containsCode(a: Int?, certainNumbers: List<Int>): Boolean {
        if (a == null) return false
        // An empty list gives false.
        return certainNumbers.any { isCodeMatch(a, it) }
    }
}
