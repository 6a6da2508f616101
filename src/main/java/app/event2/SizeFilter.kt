package app.event2

import reporting.ReportConfigs

/** Drops an event whose payload is larger than its type's single-event limit (types without a config have none). */
internal object SizeFilter {
    fun isOversize(data: String, type: Int): Boolean {
        val config = ReportConfigs.configs[type] ?: return false
        return data.toByteArray().size > config.singleMaxDataSize
    }
}
