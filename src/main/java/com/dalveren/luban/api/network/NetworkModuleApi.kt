package com.dalveren.luban.api.network

import com.dalveren.luban.api.network.okhttp.data.NetInfo
import oktcp.OktcpInterceptor as AppConfigProvider
import oktcp.OktcpPushInterceptor as OrderCompleteInfo
import okhttp3.Interceptor

interface NetworkModuleApi {
  fun okhttpInterceptor(): Interceptor

  fun oktcpInterceptor(): AppConfigProvider

  fun oktcpPushInterceptor(): OrderCompleteInfo

  fun reportHttpData(info: NetInfo)

  /**
   * These overloads differ only by isCrucial; reportNetworkData instead defaults isCrucial to
   * false.
   */
  fun reportHttpData(info: NetInfo, isCrucial: Boolean)

  /**
   * 事件上报
   */
  fun reportNetworkData(info: NetInfo, isCrucial: Boolean = false)
}
