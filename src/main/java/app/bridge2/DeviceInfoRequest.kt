/*
 * Serves getDeviceInfo by building a DeviceLFInfo from android.os.Build constants and the screen
 * size. It replies with that object nested under deviceinfo_LF.
 */
package app.bridge2

import android.content.Context
import android.os.Build
import bridge.BaseBridgeHandler
import com.google.gson.annotations.SerializedName
import display.DensityUtils
import loan.data_point.DeviceLFInfo

class DeviceInfoRequest(context: Context) :
  BaseBridgeHandler<Void, DeviceInfoRequest.RootBean>(
    context,
    Void::class.java,
    DeviceInfoRequest.RootBean::class.java
  ) {

  /**
   * Wrapper that makes the reply JSON an object with the single key deviceinfo_LF.
   */
  data class RootBean(
    @SerializedName("deviceinfo_LF") private val deviceLFInfo: DeviceLFInfo
  )
  /**
   * Unlike the coroutine-based handlers beside it, this one builds and sends the reply on the
   * calling thread before returning.
   */
  override fun handle(data: Void?) {
    val deviceInfo = DeviceLFInfo.Builder()
      .device_name(Build.DEVICE)
      .android_id(Build.ID)
      .brand(Build.BRAND)
      .build_time(Build.TIME)
      .hardware(Build.HARDWARE)
      .manufacturer(Build.MANUFACTURER)
      .model(Build.MODEL)
      .product(Build.PRODUCT)
      .screen_height(DensityUtils.getScreenHeight(context))
      .screen_width(DensityUtils.getScreenWidth(context))
      .build()

    sendResponse(RootBean(deviceInfo))
  }

  override fun getMethodName(): String = "getDeviceInfo"
}
