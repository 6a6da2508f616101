package com.dalveren.android.plugin.spear.callable;

import java.util.concurrent.Callable;

/**
 * Each call builds a new SafeModeNoop (com.dalveren.android.safemode); nothing is cached or shared. The class is looked up by
 * name, so this factory stands before its part is in the build: until then the lookup throws and
 * ServiceLoader counts this factory as failed.
 */
public class SafeModeNoop_Callable implements Callable<Object> {
  @Override
  public Object call() throws Exception {
    return Class.forName("com.dalveren.android.safemode.SafeModeNoop").getDeclaredConstructor().newInstance();
  }
}
