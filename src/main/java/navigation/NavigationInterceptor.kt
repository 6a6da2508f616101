package navigation

import android.app.Activity
import app.parcel2.UploadConfig
import routing.NavigationPath
import xc.k

/**
 * accept decides whether this interceptor applies; intercept returns the navigation data to use
 * instead.
 */
interface NavigationInterceptor {

  data class NavigationData(
    val activity: Activity,
    val path: NavigationPath,
    val data: k,
    val option: UploadConfig
  )


  fun accept(navigationData: NavigationData): Boolean
  fun intercept(navigationData: NavigationData): NavigationData

}
