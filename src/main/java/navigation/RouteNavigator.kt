package navigation

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import app.parcel2.UploadConfig
import com.google.gson.JsonObject
import router.AppRouteParams
import routes.RouterRegistry
import routing.NavigationPath

/**
 * Opens a path with the route the registry finds for it: the route's screen, started with its
 * launch data, and the transition of the route's type. An interceptor that accepts the navigation
 * may replace its path and data first.
 */
internal class RouteNavigator(
  private val registry: RouterRegistry,
  private val animators: NavigationAnimator,
  private val interceptor: NavigationInterceptor?,
) : Navigator {

  override fun navigate(
    activity: Activity,
    path: NavigationPath,
    onSuccess: (Activity) -> Unit,
    onFailure: (Activity, Int) -> Unit
  ): NavigationResult = open(activity, path, JsonObject(), onSuccess, onFailure)

  override fun push(activity: Activity, path: NavigationPath?, data: JsonObject?) {
    open(activity, path ?: NavigationPath.parse(null), data ?: JsonObject(), {}, { _, _ -> })
  }

  override fun jump(activity: Activity, path: NavigationPath?) {
    open(activity, path ?: NavigationPath.parse(null), JsonObject(), { it.finish() }, { _, _ -> })
  }

  override fun pop(activity: Activity, data: JsonObject?) {
    activity.setResult(Activity.RESULT_OK, Intent().putExtra("data", data?.toString()))
    activity.finish()
  }

  private fun open(
    activity: Activity,
    path: NavigationPath,
    launchData: JsonObject,
    onSuccess: (Activity) -> Unit,
    onFailure: (Activity, Int) -> Unit
  ): NavigationResult {
    var data = NavigationInterceptor.NavigationData(activity, path, launchData, UploadConfig())
    interceptor?.let { if (it.accept(data)) data = it.intercept(data) }
    val params = AppRouteParams(data.path.url)
    val (type, route) = registry.resolve(params, data.path.type) ?: run {
      onFailure(activity, NO_ROUTE)
      return NavigationResult()
    }
    if (route.isHijacked) {
      // The route opens the page itself.
      route.doHijackedNavigation(activity, params, data.data, false, false)
      onSuccess(activity)
      return NavigationResult()
    }
    try {
      activity.startActivity(route.getLaunchIntent(activity, params, data.data, false))
    } catch (e: ActivityNotFoundException) {
      onFailure(activity, NO_ACTIVITY)
      return NavigationResult()
    }
    animators.getAnimator(type)?.onActivityEnter(activity)
    onSuccess(activity)
    return NavigationResult()
  }

  companion object {
    /** No registered route takes the path. */
    const val NO_ROUTE = 1
    /** The route's screen is not declared. */
    const val NO_ACTIVITY = 2
  }
}
