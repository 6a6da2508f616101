/*
 * Handles the reLoginWithBiometric bridge call. It checks the biometric configuration and the
 * request, records a pending request with a fresh UUID, stores a callback, and then starts
 * BiometricPromptActivity. The result comes back later through the companion's responseCallback,
 * which sends the response and clears pendingRequest. Both fields live in the companion, so all
 * instances share them, and each new call replaces the earlier callback and pending id.
 */
package app.bridge.module

import android.content.Context
import android.content.Intent
import app.biometric.BiometricHelper
import bridge.BaseBridgeHandler
import com.dalveren.tob.acc.bridge.module.biometric.SourceType
import com.dalveren.tob.acc.biometric.ui.BiometricPromptActivity
import com.google.gson.annotations.SerializedName
import java.util.UUID

/**
 * 使用生物识别重新登录模块
 */
class ReLoginWithBiometricModule(context: Context) :
    BaseBridgeHandler<ReLoginWithBiometricModule.Request2, ReLoginWithBiometricModule.Response2?>(
        context,
        Request2::class.java,
        Response2::class.java
    ) {

    /**
     * The callback captures the handler that set it, so whoever invokes it replies through the
     * latest handle call.
     */
    companion object {
        /**
         * 收到生物识别结果后执行该callback
         */
        var responseCallback: ((Response2) -> Unit)? = null
        // 标记当前的请求
        var pendingRequest: PendingBiometricRequest? = null
    }

    override fun handle(request: Request2?) {
        // 检查生物识别配置是否可用
        val e = BiometricHelper.instance.isBiometricEnabledConfig().exceptionOrNull()
        if (e != null) {
            responseError("${e.message} caused by ${e.cause?.message}")
            return
        }
        // 检查用户id
        val userId = request?.userId
        // A missing request, a null userId and a zero userId all fail this one check.
        if (request == null || userId == null || userId == 0L) {
            responseError("userId is null or 0L")
            return
        }
        val authType = request.type
        // Only null or negative values are rejected, so a type of 0 is accepted.
        if (authType == null || authType < 0) {
            responseError("authentication type not specified or invalid")
            return
        }
        // 更新当前pending请求信息
        pendingRequest = PendingBiometricRequest(
            requestId = UUID.randomUUID().toString(),
            SourceType = SourceType.RELOGIN_BIOMETRIC
        )

        // 更新收到结果后的回调
        responseCallback = { response2 ->
            sendResponse(response2)
            pendingRequest = null
        }
        // 拉起生物识别activity
        launchBiometricActivity(
            userId = userId,
            authType = authType
        )
    }

    override fun getMethodName(): String {
        return "reLoginWithBiometric"
    }

    /**
     * 拉起认证activity
     */
    private fun launchBiometricActivity(userId: Long, authType: Int) {
        val intent = Intent(context, BiometricPromptActivity::class.java).apply {
            putExtra("KEY_INPUT_PROMPT_TYPE", 2)
            // handle sets pendingRequest just before this call, so the extra carries the new UUID
            // on this path.
            putExtra("KEY_INPUT_REQUEST_ID", pendingRequest?.requestId)
            putExtra("KEY_INPUT_USER_ID", userId)
            putExtra("KEY_AUTH_TYPE", authType)
        }
        context.startActivity(intent)
    }

    private fun responseError(error: String) {
        // Every validation failure uses errorCode 1 and status -10000, and carries no token or
        // data.
        sendResponse(Response2(1, error, null, -10000, null))
    }

    class Request2 {

        /**
         * 请求的用户id
         */
        @SerializedName("userId")
        var userId: Long? = null

        @SerializedName("scenario")
        var scenario: Int? = null

        /**
         * 认证类型
         */
        @SerializedName("type")
        var type: Int? = null
    }

    /**
     * Success and error replies share this shape and differ only in their field values.
     */
    class Response2(
        @SerializedName("errorCode") val errorCode: Int,
        @SerializedName("errorMessage") val errorMessage: String? = null,
        @SerializedName("biometrics_token") val biometricsToken: String? = null,
        @SerializedName("status") val status: Int,
        @SerializedName("data") val data: String? = null
    ) {
        companion object
    }
}
