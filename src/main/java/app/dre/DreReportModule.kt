/*
 * Meets the denominator report API but discards the version info passed to reportDreVersionInfo.
 */
package app.dre

import com.dalveren.luban.api.denominatorreport.DenominatorReportModuleApi

class DreReportModule : DenominatorReportModuleApi {
    override fun reportDreVersionInfo(
        dreBundleVersion: String,
        dreBundleName: String,
        dreEngineVersion: String,
        reportSource: Int
    ) {
    }
}
