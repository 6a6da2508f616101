/*
 * Supplies a newly constructed BlockWatchDogTask on every call through its no-argument
 * constructor, keeping no state between calls.
 */
package com.dalveren.android.plugin.spear.callable;

import com.renbelia.android.core.job.watchDog.BlockWatchDogTask;

import java.util.concurrent.Callable;

public class BlockWatchDogTask_Callable implements Callable<BlockWatchDogTask> {
  @Override
  public BlockWatchDogTask call() throws Exception {
    return new BlockWatchDogTask();
  }
}
