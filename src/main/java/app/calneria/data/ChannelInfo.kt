package app.calneria.data

import yc.c_2

/**
 * Channel information
 *
 * @property channelId Identifier of the channel
 * @property token Authentication token for connecting to the channel
 * @property timestamp Timestamp of the channel
 */
data class ChannelInfo(
    @field:c_2("channel_id")
    val channelId: String = "",
    
    @field:c_2("token")
    val token: String = "",
    
    @field:c_2("timestamp")
    val timestamp: Long = 0L
) {
    /**
     * Validates if the channel information is complete and valid
     */
    fun isValid(): Boolean {
        // A whitespace-only id or token passes here. The zero default timestamp makes a
        // default-built ChannelInfo invalid.
        return channelId.isNotEmpty() && 
               token.isNotEmpty() && 
               timestamp > 0L
    }
}
