/*
 * Creates a new LaunchTask on each call, passing it the Application read from
 * AppContextHolder.accessor at call time.
 */
package com.dalveren.android.plugin.spear.callable;

import app.AppContextHolder;
import com.dalveren.hamster.sg.monitor.launch.LaunchTask;

import java.util.concurrent.Callable;

public class LaunchTask_Callable implements Callable<LaunchTask> {
  @Override
  public LaunchTask call() throws Exception {
    return new LaunchTask(AppContextHolder.accessor.getApplication());
  }
}
