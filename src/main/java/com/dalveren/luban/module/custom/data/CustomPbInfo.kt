package com.dalveren.luban.module.custom.data

import beeshop.apm.protocol.DataOuterClass
import com.dalveren.luban.common.model.common.CommonInfo
import monitor.ReportData

/** A custom event as an APM record (protobuf): its type, values and dimensions in order, its label as extra. */
class CustomPbInfo(private val info: CustomInfo) : ReportData {
    override fun isPbData(): Boolean = true

    override fun taskName(): String = "CUSTOM"

    override suspend fun mapToPbData(): DataOuterClass.Data {
        val metric = DataOuterClass.Metric.newBuilder().setEventType(info.eventType)
        info.getValues().forEachIndexed { i, v -> metric.setValue(i, v) }
        info.getDimensions().forEachIndexed { i, d -> metric.setDimension(i, d) }
        info.getExtra()?.let { metric.setExtra(it) }
        return DataOuterClass.Data.newBuilder()
            .setMetric(metric.build())
            .setCommon(CommonInfo().toPBCommonInfo())
            .build()
    }
}
