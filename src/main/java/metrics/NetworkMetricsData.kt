package metrics

import app.serialization.JsonFieldName

data class NetworkMetricsData(
  @JsonFieldName("request_url") var requestURL: String? = null,
  @JsonFieldName("protocol_name") var protocolName: String = "",
  @JsonFieldName("framework") var frameWork: Int = -1,
  @JsonFieldName("dns_mode") var dnsResolutionMode: Int = 0,
  @JsonFieldName("reused_connection") var reusedConnection: Int = 0,
  @JsonFieldName("local_cache") var localCache: Int = 0,
  @JsonFieldName("network_status") var networkStatus: Int = 0,
  @JsonFieldName("remote_ip") var remoteIP: String? = null,
  @JsonFieldName("queue_start") var queueStartTime: String = "-1",
  @JsonFieldName("queue_end") var queueEndTime: String = "-1",
  @JsonFieldName("dns_start") var domainLookupStartTime: String? = null,
  @JsonFieldName("dns_end") var domainLookupEndTime: String? = null,
  @JsonFieldName("connect_start") var connectStartTime: String? = null,
  @JsonFieldName("connect_end") var connectEndTime: String? = null,
  @JsonFieldName("ssl_start") var secureConnectionStartTime: String? = null,
  @JsonFieldName("ssl_end") var secureConnectionEndTime: String? = null,
  @JsonFieldName("request_start") var requestStartTime: String? = null,
  @JsonFieldName("request_end") var requestEndTime: String? = null,
  @JsonFieldName("bytes_sent") var taskBytesSent: String? = null,
  @JsonFieldName("response_start") var responseStartTime: String? = null,
  @JsonFieldName("response_end") var responseEndTime: String? = null,
  @JsonFieldName("bytes_received") var taskBytesReceived: String? = null,
  @JsonFieldName("status_code") var statusCode: Int? = null,
  @JsonFieldName("error_code") var errorCode: Int = 0,
  @JsonFieldName("redirect_count") var redirectCount: Int = 0
)
