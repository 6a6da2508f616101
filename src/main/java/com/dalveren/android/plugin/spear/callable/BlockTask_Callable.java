/*
 * Creates a fresh BlockTask on each call, so every caller gets its own instance.
 */
package com.dalveren.android.plugin.spear.callable;

import com.renbelia.android.core.job.block.BlockTask;

import java.util.concurrent.Callable;

public class BlockTask_Callable implements Callable<BlockTask> {
  @Override
  public BlockTask call() throws Exception {
    return new BlockTask();
  }
}
