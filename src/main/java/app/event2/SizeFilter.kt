package app.event2

import reporting.ReportConfigs

object SizeFilter {
    fun isOversize( data:String, type:Int):Boolean{
        val config=ReportConfigs.instance.configs[type]?:return false
        // Counts UTF-8 bytes, not characters, so "é" counts as 2; unconfigured types always pass.
        return data.toByteArray().size > config.singleMaxDataSize
    }
}
