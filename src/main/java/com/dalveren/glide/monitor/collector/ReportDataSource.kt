/*
 * Report data sources, each with a display name: Glide or Preload.
 */
package com.dalveren.glide.monitor.collector

internal enum class ReportDataSource(val sourceName: String) {
    GLIDE("Glide"), PRELOAD("Preload")
}
