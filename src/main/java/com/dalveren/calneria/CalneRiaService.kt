/*
 * Implements ICallService by passing work to the call managers. init hands the CallConfig to
 * InAppCallManager and registers the floating-view lifecycle, and pushHandler returns the handler
 * that InAppCallManager holds. makeCall turns an InAppCallRequest into a ContextInfo and gives it
 * to CallManager together with the activity.
 */
package com.dalveren.calneria

import app.actionsheet.InAppCallUtils
import androidx.appcompat.app.AppCompatActivity
import app.call.CallConfig
import app.call.PushHandler
import app.calneria.data.ContextInfo
import app.calneria.data.InAppCallRequest
import com.dalveren.android.spear.SpearImpl
import app.floating.FloatingViewManager
import calneria.call.CallManager
import calneria.call.InAppCallManager
import app.network10.CsrfInterceptor
import okhttp3.Interceptor

@SpearImpl
class CalneRiaService : ICallService {

    override fun init(callBridge: CallConfig) {
        InAppCallManager.init(callBridge)
        FloatingViewManager.registerLifecycle()
    }

    override suspend fun makeCall(request: InAppCallRequest, activity: AppCompatActivity): Int {
        val contextInfo = ContextInfo(
            bizId = request.callBizID,
            username = request.receiverUserData.userBizID.toString(),
            phoneNumbers = request.callAlternativeData,
            userAvatarId = with(InAppCallUtils) { request.receiverUserData.userAvatarID.tryCorrectAvatarUrl() },
            bizData = request.bizData
        )
        return CallManager.makeInAppCall(activity, contextInfo)
    }

    /**
     * Each call builds a new CsrfInterceptor instance.
     */
    override fun csrfInterceptor(): Interceptor = CsrfInterceptor()

    override fun pushHandler(): PushHandler {
        return InAppCallManager.pushHandler
    }
}
