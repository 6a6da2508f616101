package metrics

import app.serialization.JsonFieldName

data class NetworkMetricsData(
  @JsonFieldName("request_url") var requestUrl: String? = null,
  @JsonFieldName("protocol_name") var protocolName: String = "",
  @JsonFieldName("framework") var framework: Int = -1,
  @JsonFieldName("dns_mode") var dnsMode: Int = 0,
  @JsonFieldName("reused_connection") var reusedConnection: Int = 0,
  @JsonFieldName("local_cache") var localCache: Int = 0,
  @JsonFieldName("network_status") var networkStatus: Int = 0,
  @JsonFieldName("remote_ip") var remoteIp: String? = null,
  @JsonFieldName("queue_start") var queueStartTime: String = "-1",
  @JsonFieldName("queue_end") var queueEndTime: String = "-1",
  @JsonFieldName("dns_start") var dnsStart: String? = null,
  @JsonFieldName("dns_end") var dnsEnd: String? = null,
  @JsonFieldName("connect_start") var connectStart: String? = null,
  @JsonFieldName("connect_end") var connectEnd: String? = null,
  @JsonFieldName("ssl_start") var sslStart: String? = null,
  @JsonFieldName("ssl_end") var sslEnd: String? = null,
  @JsonFieldName("request_start") var requestStart: String? = null,
  @JsonFieldName("request_end") var requestEnd: String? = null,
  @JsonFieldName("bytes_sent") var bytesSent: String? = null,
  @JsonFieldName("response_start") var responseStart: String? = null,
  @JsonFieldName("response_end") var responseEnd: String? = null,
  @JsonFieldName("bytes_received") var bytesReceived: String? = null,
  @JsonFieldName("status_code") var statusCode: Int? = null,
  @JsonFieldName("error_code") var errorCode: Int = 0,
  @JsonFieldName("redirect_count") var redirectCount: Int = 0
)
