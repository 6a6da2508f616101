/*
 * Builds one DataOuterClass.Data protobuf message for a launch measurement. The message pairs a
 * Metric, which holds the timing values and the four dimension strings, with the common info that
 * CommonInfoStore builds from the context. The returned message has the type that
 * ApmDataReporter.sendTaskData accepts.
 */
package app.apm

import android.content.Context
import app.apm.commoninfo.CommonInfoStore
import beeshop.apm.protocol.DataOuterClass

object ApmDataBuilder {
    fun build(context: Context,
              totalLaunchTime: Long,
              value1: Long,
              value2: Long,
              value3: Long,
              value4: Long,
              value5: Long,
              value6: Long,
              value7: Long,
              value8: Long,
              value9: Long,
              value10: Long,
              value13: Long,
              value14: Long,
              value15: Long,
              value16: Long,
              value17: Long,
              value18: Long,
              value19: Long,
              dimension0: String,
              dimension1: String,
              dimension2: String,
              dimension3: String,
              extra: String?): DataOuterClass.Data {
        val commonInfo = CommonInfoStore.buildProto(context)
        val metric = DataOuterClass.Metric.newBuilder().apply {
            // Every metric built here carries event type 1009. In ApmDataReporter the event type
            // is only used to look up the custom_event_monitor rate and in log lines.
            setEventType(1009)
            setTotalLaunchTime(totalLaunchTime)
            // Each Long is converted to Double. Magnitudes beyond 2^53 can round; for example,
            // 2^53 + 1 becomes 2^53.
            setValue1(value1.toDouble())
            setValue2(value2.toDouble())
            setValue3(value3.toDouble())
            setValue4(value4.toDouble())
            setValue5(value5.toDouble())
            setValue6(value6.toDouble())
            setValue7(value7.toDouble())
            setValue8(value8.toDouble())
            setValue9(value9.toDouble())
            setValue10(value10.toDouble())
            // value11 and value12 have no parameters here, so those fields keep their protobuf
            // defaults.
            setValue13(value13.toDouble())
            setValue14(value14.toDouble())
            setValue15(value15.toDouble())
            setValue16(value16.toDouble())
            setValue17(value17.toDouble())
            setValue18(value18.toDouble())
            setValue19(value19.toDouble())
            setDimension0(dimension0)
            setDimension1(dimension1)
            setDimension2(dimension2)
            setDimension3(dimension3)
            // Protobuf builder setters throw NullPointerException on null, so extra is set only
            // when present. Otherwise the field keeps its default.
            if (extra != null) {
                setExtra(extra)
            }
        }.build()
        val data = DataOuterClass.Data.newBuilder()
            .setMetric(metric)
            .setCommon(commonInfo)
            .build()
        return data
    }
}
