/*
 * Relays host lifecycle changes to the web page as bridge events. Pausing emits viewDidDisappear,
 * and resuming emits viewWillReappear with the activity's popWebViewData. Calls to the bridge
 * method itself do nothing.
 */
package app.bridge2

import android.content.Context
import app.log.LoggerFacade
import bridge.BaseBridgeHandler
import com.dalveren.foody.driver.hybrid.DriverHybridActivity
import com.dalveren.web.sdk.bridge.internal.BridgeMessage

class EventEmitterModule(context: Context) :
  BaseBridgeHandler<Void, Void>(context, Void::class.java, Void::class.java) {

  override fun handle(data: Void?) {
    // Only forwards lifecycle events to the web view; bridge calls carry no work.
  }

  override fun onPause() {
    super.onPause()
    LoggerFacade.info("EventEmitterModule") {
      "Emit disappear event to web view while pausing."
    }
    // The disappear event carries a null payload.
    emitter.send(BridgeMessage.forEvent("viewDidDisappear", null))
  }

  override fun onResume() {
    super.onResume()
    (context as? DriverHybridActivity)?.let {
      LoggerFacade.info("EventEmitterModule") {
        "Emit ${it.popWebViewData} to web view while resuming."
      }
      emitter.send(BridgeMessage.forEvent("viewWillReappear", it.popWebViewData))
    }
  }

  override fun getMethodName() = "FakeModule"

  companion object
}
