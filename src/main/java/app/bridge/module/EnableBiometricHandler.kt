/*
 * Handles "enableBiometric". After the config check it validates userId and type, then either
 * records a "set up later" time or opens BiometricPromptActivity to enrol. The enrol path is
 * asynchronous: handle stores a PendingBiometricRequest and a callback in the companion object and
 * passes the request id and inputs to the activity through intent extras. The response is sent
 * only when that callback is invoked, which also clears the pending request. Companion state is
 * shared by all handler instances, so only one enrolment can be pending at a time.
 */
package app.bridge.module

import android.content.Context
import android.content.Intent
import app.biometric.BiometricHelper
import app.biometric.CipherPrefs
import com.dalveren.tob.acc.biometric.ui.BiometricPromptActivity
import com.dalveren.tob.acc.bridge.module.biometric.SourceType
import bridge.BaseBridgeHandler
import com.google.gson.annotations.SerializedName
import java.util.UUID

class EnableBiometricHandler(context: Context) :
    BaseBridgeHandler<EnableBiometricHandler.EnableBiometricRequest, EnableBiometricHandler.EnableBiometricResponse>(
        context,
        EnableBiometricRequest::class.java,
        EnableBiometricResponse::class.java
    ) {

    override fun getMethodName(): String = "enableBiometric"

    override fun handle(request: EnableBiometricRequest?) {

        val check = BiometricHelper.instance.isBiometricEnabledConfig()
        check.exceptionOrNull()?.let {
            val errorCode = -10000
            val status = 1
            val response = EnableBiometricResponse(
                status,
                "${it.message} caused by ${it.cause?.message}",
                errorCode,
                null
            )
            sendResponse(response)
            return
        }

        val userId = request?.userId
        val action = request?.action
        // Checks run in order, userId first and then type, so a request with userId 0 and type -1
        // reports only the userId error. The request == null test can only hold when userId is
        // already null, but it lets Kotlin smart-cast request to non-null in the later branches.
        if (userId == null || userId == 0L || request == null) {
            (EnableBiometricResponse(1, "userId is null or 0L", -10000, null))
                .also { sendResponse(it) }
        } else if (request.type == null || request.type < 0) {
            val response = EnableBiometricResponse(
                1,
                "authentication type not specified or invalid",
                -10000,
                null
            )
            sendResponse(response)
        } else {
            // Action 1 only records the current time for the user, which IsEnableBiometricHandler
            // compares against its cooldown. Any other action, including null, starts enrolment.
            if (action == 1) {//set up later
                CipherPrefs.instance.saveSetUpLaterTime(
                    userId,
                    System.currentTimeMillis()
                )
                sendResponse(
                    EnableBiometricResponse(
                        status = 0,
                        errorCode = 0
                    )
                )
            } else {//to set up
                // A fresh random id lets the prompt's result be matched to this request.
                val requestId: String = UUID.randomUUID().toString()
                // This overwrites any earlier pending request and callback, so an enrolment that
                // has not finished loses its route back to its caller.
                pendingRequest = PendingBiometricRequest(requestId, SourceType.ENABLE_BIOMETRIC)
                // The callback sends the reply and resets pendingRequest to null.
                callback = { response ->
                    sendResponse(response)
                    pendingRequest = null
                }

                // The extras carry prompt type 1, the request id just stored, and the caller's
                // userId, entryPoint (0 if missing), tocNonce and auth type.
                context.startActivity(Intent(context, BiometricPromptActivity::class.java).apply {
                    putExtra(
                        "KEY_INPUT_PROMPT_TYPE",
                        1
                    )
                    putExtra(
                        "KEY_INPUT_REQUEST_ID",
                        pendingRequest?.requestId
                    )
                    putExtra("KEY_INPUT_USER_ID", userId)
                    putExtra("KEY_ENTRY_POINT", request.entryPoint ?: 0)
                    putExtra("KEY_TOC_NONCE", request.tocNonce)
                    putExtra("KEY_AUTH_TYPE", request.type)
                })
            }
        }
    }

    companion object {
        /**
         * Both values stay null until an enrolment starts; they are static, so every handler
         * instance sees the same pair.
         */
        var pendingRequest: PendingBiometricRequest? = null
        var callback: ((EnableBiometricResponse) -> Unit)? = null
    }

    class EnableBiometricRequest {
        @SerializedName("userId")
        val userId: Long? = null

        @SerializedName("action")
        val action: Int? = null

        @SerializedName("tocNonce")
        val tocNonce: String? = null

        @SerializedName("entryPoint")
        val entryPoint: Int? = null

        @SerializedName("type")
        val type: Int? = null
    }

    class EnableBiometricResponse(
        @SerializedName("errorCode")
        val errorCode: Int,
        @SerializedName("errorMessage")
        val errorMessage: String? = null,
        @SerializedName("status")
        val status: Int,
        @SerializedName("data")
        val data: String? = null,
    ) {
        companion object
    }
}
