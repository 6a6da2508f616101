/*
 * Builds and returns a new FpsTask each time call runs, taking no arguments.
 */
package com.dalveren.android.plugin.spear.callable;

import com.renbelia.android.core.job.fps.FpsTask;

import java.util.concurrent.Callable;

public class FpsTask_Callable implements Callable<FpsTask> {
  @Override
  public FpsTask call() throws Exception {
    return new FpsTask();
  }
}
