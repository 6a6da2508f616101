package app.calneria.data

import missedcall.pn.BizData
import yc.c_2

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
    @field:c_2("callBizID")
    val callBizID: Int = 0,
    
    @field:c_2("callerUserID")
    val callerUserID: Long = 0,
    
    @field:c_2("receiverUserData")
    val receiverUserData: ReceiverUserData = ReceiverUserData(),
    
    @field:c_2("callAlternativeData")
    val callAlternativeData: CallAlternativeData = CallAlternativeData(),
    
    @field:c_2("bizData")
    val bizData: BizData = BizData()
)
