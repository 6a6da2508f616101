/*
 * Holds thread-pool monitoring settings that Gson fills from the snake_case keys in each
 * annotation, with var fields that can be changed after parsing.
 */
package app.config5

import com.google.gson.annotations.SerializedName

/**
 * All numeric fields default to -1 and both switches to false, and the no-arg constructor Kotlin
 * emits for an all-default class keeps those values for keys missing from the JSON.
 */
data class ThreadPoolMonitorConfig(
    // 获取时长数据间隔时间
    @SerializedName("monitor_interval_millis")
    var monitorIntervalMillis: Long = -1,

    // 时长采样率结束标识
    @SerializedName("sample_end_code")
    var endCode: Int = -1,

    // 是否报告 boussole
    @SerializedName("report_boussole")
    var reportBoussole: Boolean = false,

    // 报告 boussole 的间隔时间
    @SerializedName("report_interval_millis")
    var reportIntervalMillis: Long = -1,

    // 获取时长数据占总的百分比
    @SerializedName("top_avg_time_data_percent")
    var topAvgTimeDataPercent: Double = -1.0,

    // 超时子任务日志打印开关
    @SerializedName("overtime_monitor_switch")
    var overtimeMonitorSwitch: Boolean = false,

    // 子任务超时时间
    @SerializedName("overtime_millis")
    var overTimeMillis: Long = -1,

    // 超时时长采样结束标识
    @SerializedName("overtime_sample_end_code")
    var overtimeEndCode: Int = -1,
)
