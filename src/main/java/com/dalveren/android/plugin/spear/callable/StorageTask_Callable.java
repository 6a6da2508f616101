/*
 * Creates a fresh StorageTask on each call, so every caller gets its own instance.
 */
package com.dalveren.android.plugin.spear.callable;

import com.renbelia.android.core.job.storage.StorageTask;

import java.util.concurrent.Callable;

public class StorageTask_Callable implements Callable<StorageTask> {
  @Override
  public StorageTask call() throws Exception {
    return new StorageTask();
  }
}
