/*
 * Maps report categories (default, image monitoring and network monitoring) to a DataSourceType of
 * OUT or INNER, each returning INNER unless a host overrides it.
 */
package com.dalveren.luban.provider

import androidx.annotation.Keep

@Keep
interface ReportTypeProvider {

    enum class DataSourceType {
        OUT, INNER
    }

    fun default(): DataSourceType {
        return DataSourceType.INNER
    }

    fun imageMonitor(): DataSourceType {
        return DataSourceType.INNER
    }

    fun networkMonitor(): DataSourceType {
        return DataSourceType.INNER
    }

}
