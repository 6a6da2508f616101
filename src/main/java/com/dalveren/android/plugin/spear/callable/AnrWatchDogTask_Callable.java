/*
 * Supplies a newly constructed AnrWatchDogTask on every call, using its no-argument constructor
 * and no shared state.
 */
package com.dalveren.android.plugin.spear.callable;

import com.renbelia.android.core.job.watchDog.AnrWatchDogTask;

import java.util.concurrent.Callable;

public class AnrWatchDogTask_Callable implements Callable<AnrWatchDogTask> {
  @Override
  public AnrWatchDogTask call() throws Exception {
    return new AnrWatchDogTask();
  }
}
