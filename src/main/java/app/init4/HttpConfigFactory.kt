/*
 * Supplies the common report fields: country and environment from GlobalConfig, a fixed version
 * string, and the cached device ID.
 */
package app.init4

import android.app.Application
import app.AppContextHolder
import app.support2.GlobalConfig
import reportcommon.ReportCommon
import reportcommon.ReportCommonProvider
import app.device5.DeviceIdUtils

class HttpConfigFactory : ReportCommonProvider {
    /**
     * A new ReportCommon is built on every call, and a null device ID becomes an empty string.
     */
    override fun getReportCommon(): ReportCommon {
        return ReportCommon.Builder()
            .setCountry(GlobalConfig.getCountry())
            .setEnvironment(GlobalConfig.getEnvironment())
            .setVersion("7.39.0")
            .setDeviceId(DeviceIdUtils.getDeviceIdWithCache(AppContextHolder.accessor.context as Application) ?: "")
            .build()
    }
}
