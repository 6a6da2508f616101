/*
 * Holds reconnect intervals from JSON. The default list doubles at each step: 16000, 32000, 64000,
 * 128000, 256000.
 */
package app.config5

import com.google.gson.annotations.SerializedName

data class PushChannelReconnectConfig(
    @SerializedName("push_channel_reconnect_intervals")
    val intervals: List<Long> = listOf(16 * 1000L, 32 * 1000L, 64 * 1000L, 128 * 1000L, 256 * 1000L)
)
