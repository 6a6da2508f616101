/*
 * Wraps an already-built crash payload string as ReportData for the RN_CRASH2 task, returning it
 * unchanged as the JSON body and sending it to the Patronus report URL.
 */
package com.dalveren.luban.module.zennetra.data

import com.google.gson.Gson
import patronus.endpoints.PatronusUrls
import monitor.ReportData

internal class RnCrash2Info(private val portalInfo: String) : ReportData {
    override fun taskName(): String = "RN_CRASH2"

    override fun reportUrl(): String {
        return PatronusUrls.getReportUrl()
    }

    override suspend fun mapToJsonData(): String {
        return portalInfo
    }

    override fun isHTTPData(): Boolean {
        return portalInfo.isJsonStrValid()
    }

    /**
     * Parsing into Any accepts any JSON that Gson can read, and a parse exception yields false, so
     * malformed payloads are not treated as HTTP data.
     */
    private fun String.isJsonStrValid(): Boolean {
        try {
            val gson: Gson = Gson()
            gson.fromJson(this, Any::class.java)
            return true
        } catch (ex: Exception) {
            return false
        }
    }
}
