/*
 * Contract for an object that reports whether it applies to a navigation request and returns a
 * NavigationData to use in its place.
 */
package navigation

import android.app.Activity
import app.parcel2.UploadConfig
import com.google.gson.JsonObject
import routing.NavigationPath

interface NavigationInterceptor {

  data class NavigationData(
    val activity: Activity,
    val path: NavigationPath,
    val data: JsonObject,
    val option: UploadConfig
  )


  fun accept(navigationData: NavigationData): Boolean
  fun intercept(navigationData: NavigationData): NavigationData

}
