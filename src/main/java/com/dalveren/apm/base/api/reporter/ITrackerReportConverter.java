/*
 * Serializes an ApmReportInfo to bytes and holds a session id that callers set and read.
 */
package com.dalveren.apm.base.api.reporter;

import org.jetbrains.annotations.NotNull;

public interface ITrackerReportConverter {
  void setDeSessionId(String sessionId);

  String getDeSessionId();

  byte[] convert(@NotNull com.dalveren.apm.base.api.reporter.ApmReportInfo report);
}
