package app.calneria.data

import missedcall.pn.BizData
import com.google.gson.annotations.SerializedName

/**
 * Context information for the call
 *
 * Contains business logic and user information
 *
 * @property bizId Business ID for call categorization
 * @property userID Identifier of the user
 * @property username Name of the user
 * @property userAvatarID Avatar ID of the user
 * @property phoneNumbers Phone numbers for alternative calling methods
 * @property bizData Additional business-specific data
 */
data class ContextInfo(
    @field:SerializedName("callBizID")
    val bizId: Int = 0,
    
    @field:SerializedName("userID")
    val userId: Long = 0,
    
    @field:SerializedName("username")
    val username: String = "",
    
    @field:SerializedName("userAvatarID")
    val userAvatarId: String = "",
    
    val phoneNumbers: CallAlternativeData = CallAlternativeData(),
    
    val bizData: BizData = BizData()
) {
    /**
     * Checks if the user is anonymous (no user ID provided)
     */
    fun isAnonymous(): Boolean {
        // Both the zero default and any negative ID count as anonymous, so a ContextInfo built
        // without userID is always anonymous.
        return userId <= 0
    }
}
