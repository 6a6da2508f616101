package navigation

import android.app.Activity
import routes.RouterRegistry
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

  companion object {
    /** A navigator over [registry]'s routes with the app's own transitions. */
    @JvmStatic
    fun initNew(registry: RouterRegistry, animator: NavigationAnimator, interceptor: NavigationInterceptor?): Navigator =
      RouteNavigator(registry, animator, interceptor)
  }
}
