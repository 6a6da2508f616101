/*
 * Declares the network module contract, which supplies OkHttp and oktcp interceptors and reports
 * NetInfo records. Reports come in overloads that take an optional isCrucial flag, which defaults
 * to false in reportNetworkData.
 */
package com.dalveren.luban.api.network

import com.dalveren.luban.api.network.okhttp.data.NetInfo
import oktcp.OktcpInterceptor
import oktcp.OktcpPushInterceptor
import okhttp3.Interceptor

interface NetworkModuleApi {
  fun okhttpInterceptor(): Interceptor

  fun oktcpInterceptor(): OktcpInterceptor

  fun oktcpPushInterceptor(): OktcpPushInterceptor

  fun reportHttpData(info: NetInfo)

  fun reportHttpData(info: NetInfo, isCrucial: Boolean)

  /**
   * 事件上报
   */
  fun reportNetworkData(info: NetInfo, isCrucial: Boolean = false)
}
