package app.calneria.data

import missedcall.pn.BizData
import com.google.gson.annotations.SerializedName

/**
 * Call request data
 *
 * Contains all necessary data for a call
 *
 * @property callBizID Business ID for call categorization
 * @property callerUserID Identifier of the caller user
 * @property receiverUserData Information about the receiving user
 * @property callAlternativeData Phone numbers for alternative calling methods
 * @property bizData Additional business-specific data
 */
data class InAppCallRequest(
    @field:SerializedName("callBizID")
    val callBizID: Int = 0,
    
    @field:SerializedName("callerUserID")
    val callerUserID: Long = 0,
    
    @field:SerializedName("receiverUserData")
    val receiverUserData: ReceiverUserData = ReceiverUserData(),
    
    @field:SerializedName("callAlternativeData")
    val callAlternativeData: CallAlternativeData = CallAlternativeData(),
    
    @field:SerializedName("bizData")
    val bizData: BizData = BizData()
)
