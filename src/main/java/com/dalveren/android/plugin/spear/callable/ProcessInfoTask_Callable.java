/*
 * Supplies a newly constructed ProcessInfoTask on every call, using its no-argument constructor.
 */
package com.dalveren.android.plugin.spear.callable;

import com.renbelia.android.core.job.processinfo.ProcessInfoTask;

import java.util.concurrent.Callable;

public class ProcessInfoTask_Callable implements Callable<ProcessInfoTask> {
  @Override
  public ProcessInfoTask call() throws Exception {
    return new ProcessInfoTask();
  }
}
