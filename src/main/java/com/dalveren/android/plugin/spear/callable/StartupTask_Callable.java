/*
 * Creates a fresh StartupTask on each call, so every caller gets its own instance.
 */
package com.dalveren.android.plugin.spear.callable;

import com.renbelia.android.core.job.startup.StartupTask;

import java.util.concurrent.Callable;

public class StartupTask_Callable implements Callable<StartupTask> {
  @Override
  public StartupTask call() throws Exception {
    return new StartupTask();
  }
}
