/*
 * Decides whether a request, described by its NetWorkMetrics, should be retried, using object-wide
 * state that initRetry sets from the configuration. Until initRetry runs with retry enabled,
 * nothing qualifies. markRetryEnableAndAbortMetrics is the entry point. It accepts a request
 * through either the error path, which requires a listed error code and method, or the unsent
 * path. Both paths share the age limit, host whitelist and path blacklist checks in
 * checkRequestInfo. retryDelay supplies the wait in milliseconds.
 */
package com.dalveren.cronet.lib.utils

import com.dalveren.cronet.config.CronetConfiguration
import com.dalveren.cronet.config.CronetRetryConfig
import com.dalveren.cronet.lib.metrics.NetWorkMetrics
import com.dalveren.cronet.lib.utils.LogUtils.d
import kotlin.jvm.JvmStatic

object RetryRequest {
    private const val DEFAULT_RETRY_DELAY: Long = 1000 * 5

    private var retryConfig: CronetRetryConfig? = null
    private var retryToggle = false

    /***
     * 1、是否超时
     * 2、是否在白名单
     * 3、是否在黑名单
     */
    private fun checkRequestInfo(metricsInfo: NetWorkMetrics): Boolean {
        if (retryConfig == null) {
            return false
        }

        val now = System.currentTimeMillis()
        // Only requests younger than the limit qualify. For example, with a 10000 ms limit, a
        // request that entered the interceptor 12000 ms ago is rejected.
        if (now - metricsInfo.enterInterceptor >= retryConfig!!.canRetryTaskTimeLimit) {
            return false
        }

        val whiteList = retryConfig!!.hostWhiteList

        // The host must appear in the whitelist exactly, so an empty whitelist rejects every
        // request.
        if (!whiteList.contains(metricsInfo.domain)) {
            return false
        }

        if (existsInBlackList(metricsInfo)) {
            return false
        }
        return true
    }

    private fun existsInBlackList(metricsInfo: NetWorkMetrics): Boolean {
        try {
            if (retryConfig == null) {
                return false
            }
            val blackList = retryConfig!!.pathBlackList
            if (blackList.isEmpty()) {
                return false
            }
            for (blackPath in blackList) {
                if (blackPath.endsWith("/*")) {
                    if (metricsInfo.requestPath.startsWith(
                            blackPath.substring(
                                0,
                                blackPath.length - 1
                            )
                        )
                    ) {
                        return true
                    }
                }
                if (blackPath == metricsInfo.requestPath) {
                    return true
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return false
    }

    @JvmStatic
    fun initRetry(cronetConfiguration: CronetConfiguration) {
        // retryConfig is only assigned when the toggle is on. A disabled call keeps any earlier
        // config, but both retry checks reject it through retryToggle.
        retryToggle = cronetConfiguration.isEnabledRetryRequest

        if (!retryToggle) {
            return
        }

        retryConfig = cronetConfiguration.cronetRetryConfig
    }

    private fun retryErrorRequest(metricsInfo: NetWorkMetrics): Boolean {
        if (retryConfig == null || !retryToggle) {
            return false
        }

        if (!checkRequestInfo(metricsInfo)) {
            return false
        }

        if (!retryConfig!!.errorCode.contains(metricsInfo.errorCode)) {
            return false
        }

        if (!retryConfig!!.methods.contains(metricsInfo.method)) {
            return false
        }
        d("RetryRequest errorcode method request " + metricsInfo.requestURL)
        return true
    }

    private fun retryUnsendRequest(metricsInfo: NetWorkMetrics): Boolean {
        // Cancelled requests are never retried through this path, even if they were unsent.
        if (metricsInfo.cancelRequest) {
            return false
        }

        // This path does not check error codes or methods. A null config is still rejected,
        // because checkRequestInfo returns false for it.
        if (!retryToggle || !metricsInfo.unSendRequest) {
            return false
        }

        if (!checkRequestInfo(metricsInfo)) {
            return false
        }

        d("RetryRequest unsend " + metricsInfo.requestURL)
        return true
    }

    fun markRetryEnableAndAbortMetrics(metrics: NetWorkMetrics) {
        // Once a request has retried, it is never marked again.
        if (metrics.hasRetried) {
            return
        }
        if (retryEnable(metrics)) {
            metrics.retryEnable = true
            // A request that qualifies gets both flags set together: it is marked for retry and
            // its metrics are marked as aborted.
            metrics.abortMetrics = true
        }
    }

    fun retryDelay(): Long {
        // A positive configured interval wins. A zero or negative interval, or no config, falls
        // back to 5000 ms.
        if (retryConfig != null && retryConfig!!.interval > 0) {
            return retryConfig!!.interval.toLong()
        }
        return DEFAULT_RETRY_DELAY
    }

    private fun retryEnable(metricsInfo: NetWorkMetrics): Boolean {
        // The error path is checked first, and the unsent path runs only if it fails.
        return retryErrorRequest(metricsInfo) || retryUnsendRequest(metricsInfo)
    }
}
