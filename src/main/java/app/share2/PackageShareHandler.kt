/*
 * Share handler that is available only when the app with the given package name is installed.
 */
package app.share2

import android.app.Activity

abstract class PackageShareHandler<T>(
    private val packageName: String
) : ShareHandler<T>() {

    override fun isAvailable(activity: Activity): Boolean {
        return SharingHelper.isAppInstalled(activity, packageName)
    }

    fun getPackageName(): String = packageName

}
