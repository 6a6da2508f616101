/*
 * Handles the web bridge method didTapBack by logging the call and then running the back-press
 * lambda that the owner supplied.
 */
package app.bridge2

import android.content.Context
import app.log.LoggerFacade
import bridge.BaseBridgeHandler

class BackPressedRequest(
  context: Context, private val onBackPressed: () -> Unit
) : BaseBridgeHandler<Void, Void>(context, Void::class.java, Void::class.java) {
  /**
   * Ignores the payload and runs the lambda synchronously inside handle.
   */
  override fun handle(data: Void?) {
    LoggerFacade.info("bridge.didTapBack") { "onBridgeCalled() >>> called" }
    onBackPressed()
  }

  override fun getMethodName(): String = "didTapBack"

  companion object
}
