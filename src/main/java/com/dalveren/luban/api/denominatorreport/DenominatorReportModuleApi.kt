package com.dalveren.luban.api.denominatorreport

interface DenominatorReportModuleApi {
    fun reportDreVersionInfo(dreBundleVersion: String, dreBundleName: String, dreEngineVersion: String, reportSource: Int)
}
