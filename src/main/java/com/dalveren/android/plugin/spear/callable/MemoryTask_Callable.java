/*
 * Creates a fresh MemoryTask on each call, so every caller gets its own instance.
 */
package com.dalveren.android.plugin.spear.callable;

import com.renbelia.android.core.job.memory.MemoryTask;

import java.util.concurrent.Callable;

public class MemoryTask_Callable implements Callable<MemoryTask> {
  @Override
  public MemoryTask call() throws Exception {
    return new MemoryTask();
  }
}
