/*
 * Holds one network request's metrics as a data class whose properties are all var, so they can be
 * set after construction; Gson writes them under the snake_case keys given by SerializedName.
 */
package metrics

import com.google.gson.annotations.SerializedName

/**
 * Timing fields and byte counts are strings. Queue times default to "-1" and framework defaults to
 * -1, while the other timing fields default to null, which Gson leaves out of its output unless
 * serializeNulls is set. statusCode is nullable, but errorCode defaults to 0.
 */
data class NetworkMetricsData(
  @SerializedName("request_url") var requestUrl: String? = null,
  @SerializedName("protocol_name") var protocolName: String = "",
  @SerializedName("framework") var framework: Int = -1,
  @SerializedName("dns_mode") var dnsMode: Int = 0,
  @SerializedName("reused_connection") var reusedConnection: Int = 0,
  @SerializedName("local_cache") var localCache: Int = 0,
  @SerializedName("network_status") var networkStatus: Int = 0,
  @SerializedName("remote_ip") var remoteIp: String? = null,
  @SerializedName("queue_start") var queueStartTime: String = "-1",
  @SerializedName("queue_end") var queueEndTime: String = "-1",
  @SerializedName("dns_start") var dnsStart: String? = null,
  @SerializedName("dns_end") var dnsEnd: String? = null,
  @SerializedName("connect_start") var connectStart: String? = null,
  @SerializedName("connect_end") var connectEnd: String? = null,
  @SerializedName("ssl_start") var sslStart: String? = null,
  @SerializedName("ssl_end") var sslEnd: String? = null,
  @SerializedName("request_start") var requestStart: String? = null,
  @SerializedName("request_end") var requestEnd: String? = null,
  @SerializedName("bytes_sent") var bytesSent: String? = null,
  @SerializedName("response_start") var responseStart: String? = null,
  @SerializedName("response_end") var responseEnd: String? = null,
  @SerializedName("bytes_received") var bytesReceived: String? = null,
  @SerializedName("status_code") var statusCode: Int? = null,
  @SerializedName("error_code") var errorCode: Int = 0,
  @SerializedName("redirect_count") var redirectCount: Int = 0
)
