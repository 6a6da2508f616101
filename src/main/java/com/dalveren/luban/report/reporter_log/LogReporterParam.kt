/*
 * Supplies the monitor with the log reporter's task name, marks its data as sent over HTTP, and
 * picks the test or production upload endpoint from the debug flag.
 */
package com.dalveren.luban.report.reporter_log

import app.context4.AppContextHolder
import monitor.ReportData

class LogReporterParam : ReportData {

  override fun taskName(): String {
    return "LogReporter"
  }

  override fun isHTTPData(): Boolean {
    return true
  }

  override fun reportUrl(): String {
    return if (AppContextHolder.isDebug) {
      "https://reporting-test.example/logcat-receiver/api/v1/logcat/uploadDetail"
    } else {
      "https://reporting.example/logcat-receiver/api/v1/logcat/uploadDetail"
    }
  }
}
