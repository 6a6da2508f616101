/*
 * Creates a fresh FileInfoTask on each call, so every caller gets its own instance.
 */
package com.dalveren.android.plugin.spear.callable;

import com.renbelia.android.core.job.fileinfo.FileInfoTask;

import java.util.concurrent.Callable;

public class FileInfoTask_Callable implements Callable<FileInfoTask> {
  @Override
  public FileInfoTask call() throws Exception {
    return new FileInfoTask();
  }
}
