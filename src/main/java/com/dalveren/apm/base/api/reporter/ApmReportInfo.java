package com.dalveren.apm.base.api.reporter;

/** One APM report as the SDK's reporters and tracker converters are handed it (they read none of its members here). */
public class ApmReportInfo {
}
