package com.dalveren.foody.push.core.service;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String LIBRARY_PACKAGE_NAME = "com.dalveren.foody.push.core.service";

  public static final String BUILD_TYPE = "release";

  // POD vars
  public static final String POD_GROUP_ID = "com.dalveren.foody.push";

  public static final String POD_ARTIFACT_ID = "core-service";

  public static final String POD_VERSION = "5.0.42-992f062-SNAPSHOT";

  public static final String POD_MODE_DEV = "dev";

  public static final String POD_MODE_SNAP = "snap";

  public static final String POD_MODE_PATCH = "patch";

  public static final String POD_MODE_MINORRELEASE = "minorRelease";

  public static final String POD_MODE_MAJORRELEASE = "majorRelease";

  // release/dev/snap/patch
  public static final String POD_MODE = "snap";

  public static final String POD_EXTRA_INFO = "pods";

  public static final String POD_BRANCH = "feature/SPFOODY-54593/push-optimise";

  public static final String POD_COMMIT_ID = "992f062be4eeb2fd5933ff200dd21d79c089ab09";

  public static final String POD_TIME = "2025-03-14 20:09:07.491";
}
