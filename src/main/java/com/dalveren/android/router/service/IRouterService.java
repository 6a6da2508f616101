/*
 * Routing service contract: init takes the Application, setLogger and setExecutor configure it,
 * and build turns a path, a path plus tag, or a Uri into a RouterBuilder. inject fills a target
 * object, and the remaining methods toggle logging, debugging and teardown.
 */
package com.dalveren.android.router.service;

import android.app.Application;
import android.net.Uri;

import com.dalveren.android.spear.SpearService;

import app.builder.RouterBuilder;
import app.builder.TaggedLogger;

import java.util.concurrent.ThreadPoolExecutor;

import org.jetbrains.annotations.NotNull;

@SpearService
public interface IRouterService {
  void init(@NotNull Application application);

  void inject(@NotNull Object target);

  void setLogger(@NotNull TaggedLogger logger);

  void setExecutor(@NotNull ThreadPoolExecutor executor);

  RouterBuilder build(@NotNull String path);

  RouterBuilder build(@NotNull String path, @NotNull String tag);

  RouterBuilder build(@NotNull Uri uri);

  void openLog();

  void openDebug();

  void printStackTrace();

  boolean debuggable();

  void destory();
}
