/*
 * Answers the web bridge method getAppInfo with a DeviceIds object. It reads the cached device id
 * on the IO dispatcher and sends the reply from that coroutine through sendResponse.
 */
package app.bridge2

import android.app.Application
import app.AppContextHolder
import bridge.BaseBridgeHandler
import coroutine.AppDispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import android.content.Context
import app.device5.DeviceIdUtils

class AppInfoRequest(context: Context) :
  BaseBridgeHandler<Void, DeviceIds>(context, Void::class.java, DeviceIds::class.java) {

  override fun getMethodName(): String = "getAppInfo"

  /**
   * Returns at once, and the reply is sent later from a GlobalScope coroutine that is not tied to
   * the page's lifecycle.
   */
  override fun handle(data: Void?) {
    GlobalScope.launch(AppDispatchers.io()) {
      val app = AppContextHolder.appContext as Application
      val separator = "".takeIf { it.isNotBlank() }?.run { "_$this" } ?: ""
      // Falls back to an empty string when no cached id comes back, so deviceID is never null in
      // the reply.
      val deviceFpId = DeviceIdUtils.getDeviceIdWithCache(app) ?: ""
      sendResponse(
        DeviceIds(
          deviceID = deviceFpId,
          deviceFingerprint = separator,
          BCAXOWidgetDeviceID = ""
        )
      )
    }
  }
}
