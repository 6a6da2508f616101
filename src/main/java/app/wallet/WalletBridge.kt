/*
 * Wallet bridge helpers: reset does nothing, and resolveNoResult ignores its code and resolves the
 * promise with null.
 */
package app.wallet

import com.facebook.react.bridge.Promise

object WalletBridge {

  fun reset() {

  }

  fun resolveNoResult(code: Int, promise: Promise) {
    promise.resolve(null)
  }
}
