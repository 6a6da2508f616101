/*
 * Helpers for the login flow. They read the Wi-Fi MAC address, and they classify a finished login
 * step as fraud, timeout or failure by its concrete flow type and value. They also pick a display
 * error message and decide whether the api/driver/device call should run. The classifiers only
 * inspect the step passed in. canApiDeviceSend is pure apart from logging, where the log level and
 * detail depend on AppState.isActivityInForeground.
 */
package app.login.callbacks

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import androidx.annotation.RequiresPermission
import com.dalveren.foody.driver.login.tob.protocol.ResponseTobTokenLogin
import com.dalveren.foody.driver.my.R
import com.dalveren.protocol.action.Errcode
import app.flow.ErrorFlow
import app.flow.LoginStep as ILoginStep
import app.flow.NoopFlow
import app.flow.ToBTokenLoginFlow
import java.net.SocketTimeoutException
import kotlinx.coroutines.TimeoutCancellationException
import app.log.LoggerFacade
import reporting.ReportErrorType
import resources.string
import state.AppState

internal object LoginUtils {

    val instance: LoginUtils
        get() = this

    @SuppressLint("MissingPermission", "HardwareIds")
    fun getMacAddress(application: Application?): String? {
        // Each system call has its own try, so a thrown error only logs and leads to a null
        // result. A null application also gives null.
        var wifiManager: WifiManager? = null
        try {
            wifiManager = getWifiManager(application)
        } catch (e: Exception) {
            LoggerFacade.error("LoginUtils") { "getMacAddress() >>> SecurityException while getting WifiManager:$e" }
        }
        if (wifiManager == null) {
            return null
        }
        var wifiInfo: WifiInfo? = null
        try {
            wifiInfo = wifiManager.connectionInfo
        } catch (e: Exception) {
            LoggerFacade.error("LoginUtils") { "getMacAddress() >>> SecurityException while getting ConnectionInfo:$e" }
        }
        return wifiInfo?.macAddress
    }

    @RequiresPermission(Manifest.permission.ACCESS_WIFI_STATE)
    fun getWifiManager(application: Application?): WifiManager? {
        return application?.getSystemService(Context.WIFI_SERVICE) as WifiManager?
    }

    /**
     * 登录失败是否是欺诈问题
     */
    fun isFraudError(step: ILoginStep<*>): Boolean {
        with(step) {
            // Only a ToBTokenLoginFlow whose value is a ResponseTobTokenLogin carrying the FRAUD
            // errcode counts. Any other value type gives false.
            if (this !is ToBTokenLoginFlow) {
                return false
            }
            return (value as? ResponseTobTokenLogin)?.let {
                Errcode.FRAUD.value == it.errcode
            } ?: false
        }
    }

    fun getErrorMessage(step: ILoginStep<*>): String {
        with(step) {
            // Works on any step type. A value that is not a ResponseTobTokenLogin, or a blank
            // err_message, yields the default fraud string resource.
            val errMsgFromResponse = (value as? ResponseTobTokenLogin)?.err_message
            return if (errMsgFromResponse.isNullOrBlank()){
                R.string.default_fraud_msg.string
            } else{
                errMsgFromResponse
            }
        }
    }

    fun isTimeoutError(step: ILoginStep<*>): Boolean {
        with(step) {
            // Completion is checked before the step type, so any complete step returns true
            // whatever its value holds.
            if(isComplete){
                return true
            }
            if(this !is ErrorFlow) {
                return false
            }
            return isTimeoutError(value)
        }
    }

    private fun isTimeoutError(e: Throwable?): Boolean {
        // Only these two exception types match. A timeout wrapped inside another exception is not
        // unwrapped.
        return e is TimeoutCancellationException || e is SocketTimeoutException
    }

    fun isFailureType(step: ILoginStep<*>):Boolean{
        return step is NoopFlow
    }

    fun String?.areBothNotBlank(another:String?):Boolean {
        // True only when both the receiver and the argument are non-null and contain a
        // non-whitespace character.
        return !isNullOrBlank() && !another.isNullOrBlank()
    }

    fun getDeviceSendThreshold():Int?{
        // The return type is nullable, but this always returns 170.
        return 170
    }

    val Activity.isActivityGone:Boolean
        get() {
            return isFinishing || isDestroyed
        }


    /**
     * 在已经拿到最新push token的前提下，
     *  检查是否要调用 api/driver/device 接口,
     * 在以下任一一种情况下，都应该调用，
     *  1. ts更新了,超过 threshold 后，可以调用一次，
     *  2. pushToken 更新了, 可以调用一次，
     *  3. device id 更新了
     *
     * @param savedPushToken 已保存的 push token
     * @param savedDeviceID 已保存的 deviceID
     * @param savedTS 上一次 api/driver/device 接口调用的时间
     *
     * @param currentPushToken 接口调用时最新的 push token
     * @param currentDeviceID 接口调用时最新的 Device id
     * @param currentTS 接口调用时的当前时间
     *
     * @param threshold 上一次发送到现在，经过的间隔时间超过这个值，就可以调用api/driver/device
     */
    fun canApiDeviceSend(savedPushToken:String?,
                         savedDeviceID:String?,
                         savedTS:Long,

                         currentPushToken:String?,
                         currentDeviceID:String?,
                         currentTS:Long,

                         threshold:Long): Boolean {
        // push token 和 device id 至少有一个为空，就不调用接口
        if(currentPushToken.isNullOrBlank() || currentDeviceID.isNullOrBlank()) {
            // Either value blank means no call, whatever the threshold or saved state.
            LoggerFacade.info("api/driver/device") { "canApiDeviceSend() >>> invalid pushToken[${currentPushToken.isNullOrBlank()}] or deviceID[${currentDeviceID.isNullOrBlank()}]" }
            return false
        }

        // 没有 threshold 限制，只要有有效的 push token 和 deviceID, 就 send
        if(threshold <= 0) {
            // A threshold of zero or less turns off all rate limiting, so every valid token and
            // device ID pair sends.
            LoggerFacade.info("api/driver/device") { "canApiDeviceSend() >>> threshold <= 0, send api/driver/device with no limit" }
            return true
        }

        // 有 threshold 限制：
        // 先判断 ts 在有效期内, 则判断 pushToken 和 deviceID 是否变化
        val isWithinThreshold = currentTS >= savedTS && (currentTS - savedTS <= threshold)
        // A savedTS of zero or less is treated as never sent and always sends. Only inside the
        // window are the token and device ID compared.
        if(savedTS <= 0 ||  !isWithinThreshold) {
            // In the foreground the log is at debug level with both timestamps. In the background
            // it is at info level without values.
            if(AppState.isActivityInForeground) {
                LoggerFacade.debug("api/driver/device") { "canApiDeviceSend() >>> ts changed from [$savedTS] to [$currentTS]" }
            }else {
                LoggerFacade.info("api/driver/device") { "canApiDeviceSend() >>> ts changed" }
            }

            return true
        }else {
            // 在 threshold 时间内, 判断pushToken和deviceID的是否变化
            if(savedPushToken.isNullOrBlank() || currentPushToken != savedPushToken) {
                // 如果 savedPushToken 非正常,就要改成必走
                // 如果是后台，就直接打印 pushToken 的变化，
                if(!AppState.isActivityInForeground) {
                    LoggerFacade.info("api/driver/device") { "canApiDeviceSend() >>> pushToken changed" }
                }else {
                    // 前台就打印具体 pushToken 的切换
                    LoggerFacade.debug("api/driver/device") { "canApiDeviceSend() >>> pushToken changed from [$savedPushToken] to [$currentPushToken]" }
                }
                return true
            }else {
                // 如果 savedPushToken 正常，则判断 deviceID 是否也没变化
                // 只有 device ID 变化了，才会调用api/driver/device接口
                if(savedDeviceID.isNullOrBlank() || currentDeviceID != savedDeviceID) {
                    if(!AppState.isActivityInForeground) {
                        LoggerFacade.info("api/driver/device") { "canApiDeviceSend() >>> Device.id changed" }
                    }else {
                        LoggerFacade.debug("api/driver/device") { "canApiDeviceSend() >>> device.id changed from [$savedDeviceID] to [$currentDeviceID]" }
                    }
                    return true
                }else {
                    // 说明在 savedTS < currentTS < threshold, savedPushToken == currentToken, savedDeviceID == currentDeviceID
                    // 说明没有任何变化，就不需要走
                    LoggerFacade.info("api/driver/device") { "canApiDeviceSend() >>> no need to sent device.id" }
                    // Reached only inside the window, with both the token and the device ID
                    // unchanged.
                    return false
                }

            }

        }
    }

    /**
     * Returns the same literal version string on every read.
     */
    val versionName: String
        get() {
            if ("7.39.0".isBlank()) {
                ReportErrorType.NON_FATAL.reportErrorOnly(Exception("version name is null or blank"))
            }
            return "7.39.0"
        }
}
