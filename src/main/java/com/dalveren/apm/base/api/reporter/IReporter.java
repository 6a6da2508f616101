/*
 * Sends one ApmReportInfo and exposes the URL the reporter targets.
 */
package com.dalveren.apm.base.api.reporter;

import org.jetbrains.annotations.NotNull;

/**
 * @desc 上报provider
 */
public interface IReporter {
  void report(@NotNull ApmReportInfo reportInfo);

  String getUrl();
}
