package com.dalveren.luban.module.block.data

import monitor.ReportData

/** A main-thread block report file's content (the portal info's JSON), sent as it was written. */
class BlockInfo(private val json: String) : ReportData {
    override fun isHTTPData(): Boolean = true

    override suspend fun mapToJsonData(): String = json

    override fun taskName(): String = "BLOCK"
}
