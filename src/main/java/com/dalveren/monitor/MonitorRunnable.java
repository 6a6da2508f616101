package com.dalveren.monitor;

/**
 * A task run through app.monitor.task.RunnableMonitor: run() guards safeRun(), whose failures
 * are reported.
 */
public interface MonitorRunnable extends Runnable {
  void safeRun();
}
