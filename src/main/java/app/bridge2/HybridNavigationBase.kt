/*
 * Shared base for navigation handlers, with subclasses supplying logTag for logging. One helper
 * closes the hosting activity when a NavigateRequest asks to pop itself. The other opens a hybrid
 * page at /main/hybrid through the router service, optionally adding a title bar built from navbar
 * JSON.
 */
package app.bridge2

import android.app.Activity
import android.content.Context
import app.json.fromJsonString
import app.log.LoggerFacade
import app.servicelocator.ServiceLoader
import bridge.context.BaseContextHandler
import bridge.handlers.ConfigurePageHandler
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.router.service.IRouterService
import com.dalveren.foody.driver.hybrid.DriverHybridActivity
import com.dalveren.web.sdk.bridge.protocol.configurepage.ConfigurePageRequest
import com.dalveren.web.sdk.bridge.protocol.navigation.NavigateRequest

abstract class HybridNavigationBase(context: Context) : BaseContextHandler(context) {

  abstract val logTag: String

  /**
   * Extension on NavigateRequest so subclasses can call it on a parsed request. It does nothing
   * when popSelf() is false or the context is not an Activity.
   */
  fun NavigateRequest.popSelfIfNecessary() {
    if (popSelf()) {
      val weakRefContext = context
      (weakRefContext as? Activity)?.let {
        LoggerFacade.info(logTag) { "popSelfIfNecessary() >>> finish InHouseCustomServiceWebActivity" }
        // Passing zero for both animation resources suppresses the transition before finish().
        it.overridePendingTransition(0, 0)
        it.finish()
      }
    }
  }

  open fun portalWebView(url: String, navbarStr: String?) {
    LoggerFacade.info(logTag) { "portalWebView() >>> navbarStr[$navbarStr] url:$url" }
    val navbarMsg = fromJsonString(
      Gsons.getDefault(),
      navbarStr,
      ConfigurePageRequest.NavbarMessage::class.java
    )
    // When parsing yields null, titleBar stays null and the page opens without the titleBar extra.
    val titleBar = navbarMsg?.let { with(ConfigurePageHandler) { it.toNavbarModel() } }
    val service = ServiceLoader.getService(IRouterService::class.java)
    // If the router service is not registered, builder is null and every later router call is
    // skipped, so no page opens.
    val builder = service?.build("/main/hybrid")?.putString("url", url)
    titleBar?.let { builder?.putParcelable("titleBar", it) }
    val hybridActivity = (context as? DriverHybridActivity)
    // With a DriverHybridActivity host, the page is started for a result that returns to that
    // activity. Otherwise build() is called on the builder with no activity.
    if (hybridActivity != null) builder?.startForResult(hybridActivity, 2954) else builder?.build()
  }
}
