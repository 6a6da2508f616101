/*
 * Contract for collecting and reporting Dre data tagged with bundle name, bundle version, engine
 * version and a report type, plus reporting cached files through a nullable lock and cache
 * directory.
 */
package com.dalveren.luban.api.cyvivex

import app.filecache2.CacheFile
import java.io.File
import java.util.concurrent.locks.Lock

interface DreModuleApi {
    fun collectAndReport(
        dreData: String,
        dreBundleVersion: String,
        dreBundleName: String,
        dreEngineVersion: String,
        dreType: DreReportType
    )
    fun reportDreAttributeInfo(): MutableMap<String, Int?>
    suspend fun reportExistsData()
    fun reportDreData(file: File?, eventUUID: String)
    fun fileLock(): Lock?
    fun cacheDir(): CacheFile?

    enum class DreReportType {
        ERROR,
        NONFATAL,
        CRITICAL_NONFATAL,
    }
}
