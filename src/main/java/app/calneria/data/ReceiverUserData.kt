package app.calneria.data

import com.google.gson.annotations.SerializedName

/**
 * Receiver user data
 *
 * Contains information about the user who will receive the call
 *
 * @property userID Identifier of the receiving user
 * @property username Name of the receiving user
 * @property userAvatarID Avatar ID of the receiving user
 * @property userBizID Business ID for the receiving user
 */
data class ReceiverUserData(
    @field:SerializedName("userID")
    val userID: Long = 0,
    
    @field:SerializedName("username")
    val username: String = "",
    
    @field:SerializedName("userAvatarID")
    val userAvatarID: String = "",
    
    @field:SerializedName("userBizID")
    val userBizID: Int = 0
)
