/*
 * Carries an outgoing call request in which every field is nullable, and toRequest converts it
 * into an InAppCallRequest with no nulls. Missing ids become zero, missing nested objects become
 * default-constructed instances, and bizData, which arrives as a JSON string, is parsed into a
 * BizData object.
 */
package api.model

import app.calneria.data.CallAlternativeData
import app.calneria.data.InAppCallRequest
import app.calneria.data.ReceiverUserData
import com.dalveren.apm.base.gson.GsonProvider
import com.dalveren.apm.base.gson.safelyFromJson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import missedcall.pn.BizData

data class StartOrShowOutgoingCallRequest(
    @SerializedName("callBizID") var callBizId: Int? = null,
    @SerializedName("callUserID") var callUserId: Long? = null,
    @SerializedName("receiverUserData") var receiverUserData: ReceiverUserData? = null,
    @SerializedName("callAlternativeData") var callAlternativeData: CallAlternativeData? = null,
    @SerializedName("bizData") var bizData: String? = null,
) {
    /**
     * For example, callBizId null and callUserId 42 give callBizID 0 and callerUserID 42, while a
     * null receiverUserData becomes ReceiverUserData().
     */
    fun toRequest(): InAppCallRequest {
        return InAppCallRequest(
            callBizID = callBizId ?: 0,
            callerUserID = callUserId ?: 0L,
            receiverUserData = receiverUserData ?: ReceiverUserData(),
            callAlternativeData = callAlternativeData ?: CallAlternativeData(),
            bizData = bizData?.let {
                // The TypeToken supplies BizData as the target type; if the parse yields null, the
                // elvis below substitutes BizData(), as it does when bizData itself is null.
                GsonProvider.def().safelyFromJson(it, object : TypeToken<BizData>() {}.type) as BizData?
            } ?: BizData(),
        )
    }

    override fun toString(): String {
        return "StartOrShowOutgoingCallRequest(callBizID=$callBizId, callerUserID=$callUserId, " +
            "receiverUserData=$receiverUserData, callAlternativeData=$callAlternativeData, bizData=$bizData)"
    }
}
