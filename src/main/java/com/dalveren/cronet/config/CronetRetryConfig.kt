/*
 * Holds retry settings with defaults: error codes, methods, timing values, and host and path
 * lists. It can also print some of these on one line.
 */
package com.dalveren.cronet.config

import androidx.annotation.Keep

@Keep
data class CronetRetryConfig (val errorCode: List<Int> = ArrayList(),
                              val methods: List<String> = ArrayList(),
                              val duration: Long = -1,
                              val interval: Long = -1,
                              val canRetryTaskTimeLimit: Long = 60000,
                              val hostWhiteList: List<String> = ArrayList(),
                              val pathBlackList: List<String> = ArrayList()) {
    /**
     * interval and canRetryTaskTimeLimit are left out, so two configs that differ only in those
     * print the same.
     */
    fun string(): String {
        return errorCode.toString() + " " +
                methods + " " +
                "duration:" + duration + " " +
                hostWhiteList.toString() + " " +
                pathBlackList.toString()
    }
}
