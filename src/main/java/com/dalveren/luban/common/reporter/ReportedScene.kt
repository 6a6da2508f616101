package com.dalveren.luban.common.reporter

/** When a report is sent: at once while the app runs, or by default (from the disk cache, at the next start). */
enum class ReportedScene(val value: String) {
    DEFAULT("default"),
    RUNTIME("runtime");
}
