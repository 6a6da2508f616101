/*
 * Serves getDeviceFingerprint by reading the fingerprint from SpsSecurity on the IO dispatcher. It
 * then replies with that value wrapped in a DeviceFingerprintResponse.
 */
package app.bridge2

import android.content.Context
import app.security.sps.SpsSecurity
import bridge.BaseBridgeHandler
import coroutine.AppDispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class DeviceFingerprintRequest(context: Context) :
  BaseBridgeHandler<Void, DeviceFingerprintResponse>(
    context, Void::class.java, DeviceFingerprintResponse::class.java
  ) {

  override fun getMethodName(): String = "getDeviceFingerprint"

  override fun handle(data: Void?) {
    GlobalScope.launch(AppDispatchers.io()) {
      // The error fields keep their defaults, so every reply reports error 0 and carries the
      // fingerprint under data.
      val response = DeviceFingerprintResponse(
        data = DeviceFingerprintData(fingerprint = SpsSecurity.getDeviceFingerPrint())
      )
      sendResponse(response)
    }
  }
}
