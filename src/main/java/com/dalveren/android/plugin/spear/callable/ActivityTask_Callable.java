/*
 * Creates a fresh ActivityTask on each call, so every caller gets its own instance.
 */
package com.dalveren.android.plugin.spear.callable;

import com.renbelia.android.core.job.activity.ActivityTask;

import java.util.concurrent.Callable;

public class ActivityTask_Callable implements Callable<ActivityTask> {
  @Override
  public ActivityTask call() throws Exception {
    return new ActivityTask();
  }
}
