package navigation

import android.app.Activity
import routes.RouterRegistry
import com.google.gson.JsonObject
import routing.NavigationPath

interface Navigator {

  /**
   * Both callbacks receive the activity; failure also receives an integer code.
   */
  fun navigate(
    activity: Activity,
    path: NavigationPath,
    onSuccess: (Activity) -> Unit,
    onFailure: (Activity, Int) -> Unit
  ): NavigationResult

  /** Opens [path] as a new page with [data] as its launch data; a path no route takes opens nothing. */
  fun push(activity: Activity, path: NavigationPath?, data: JsonObject? = null)

  /** Opens [path] in place of the current page. */
  fun jump(activity: Activity, path: NavigationPath?)

  /** Closes the current page, handing [data] back to the page that opened it. */
  fun pop(activity: Activity, data: JsonObject?)

  companion object {
    /** A navigator over [registry]'s routes with the app's own transitions. */
    @JvmStatic
    fun initNew(registry: RouterRegistry, animator: NavigationAnimator, interceptor: NavigationInterceptor?): Navigator =
      RouteNavigator(registry, animator, interceptor)
  }
}
