package app.calneria.data

import yc.c_2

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
    @field:c_2("userID")
    val userID: Long = 0,
    
    @field:c_2("username")
    val username: String = "",
    
    @field:c_2("userAvatarID")
    val userAvatarID: String = "",
    
    @field:c_2("userBizID")
    val userBizID: Int = 0
)
