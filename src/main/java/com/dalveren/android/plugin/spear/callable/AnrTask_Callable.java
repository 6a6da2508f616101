/*
 * Builds and returns a new AnrTask each time call runs, taking no arguments.
 */
package com.dalveren.android.plugin.spear.callable;

import com.renbelia.android.core.job.anr.AnrTask;

import java.util.concurrent.Callable;

public class AnrTask_Callable implements Callable<AnrTask> {
  @Override
  public AnrTask call() throws Exception {
    return new AnrTask();
  }
}
