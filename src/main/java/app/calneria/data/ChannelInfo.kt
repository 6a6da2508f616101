package app.calneria.data

import com.google.gson.annotations.SerializedName

/**
 * Channel information
 *
 * @property channelId Identifier of the channel
 * @property token Authentication token for connecting to the channel
 * @property timestamp Timestamp of the channel
 */
data class ChannelInfo(
    @field:SerializedName("channel_id")
    val channelId: String = "",
    
    @field:SerializedName("token")
    val token: String = "",
    
    @field:SerializedName("timestamp")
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
