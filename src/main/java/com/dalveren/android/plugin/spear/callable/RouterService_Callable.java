package com.dalveren.android.plugin.spear.callable;

import java.util.concurrent.Callable;

/**
 * Each call builds a new RouterService (com.dalveren.android.router.impl); nothing is cached or shared. The class is looked up by
 * name, so this factory stands before its part is in the build: until then the lookup throws and
 * ServiceLoader counts this factory as failed.
 */
public class RouterService_Callable implements Callable<Object> {
  @Override
  public Object call() throws Exception {
    return Class.forName("com.dalveren.android.router.impl.RouterService").getDeclaredConstructor().newInstance();
  }
}
