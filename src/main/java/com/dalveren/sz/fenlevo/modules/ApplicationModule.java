/*
 * Describes the app's environment, device id, region, version and optional region domain as
 * read-only values, with EnvType pairing each environment constant with a lowercase string.
 */
package com.dalveren.sz.fenlevo.modules;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface ApplicationModule {

  enum EnvType {
    ENV_UNKNOWN("unknown"),
    ENV_TEST("test"),
    ENV_STAGING("staging"),
    ENV_UAT("uat"),
    ENV_LIVE("live");

    private final String value;

    EnvType(String name) {
      this.value = name;
    }

    /**
     * Returns the string given to the constant; for example, ENV_UAT gives "uat".
     */
    public String getValue() {
      return value;
    }
  }

  // 环境类型
  @NonNull EnvType getEnvType();

  // app 设备 id
  @NonNull String getDeviceId();

  // region
  @NonNull String getRegion();

  // app version
  @NonNull String getAppVersion();

  // region domain，可为 null
  @Nullable String getRegionDomain();
}
