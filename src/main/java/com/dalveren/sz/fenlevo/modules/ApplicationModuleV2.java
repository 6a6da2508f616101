/*
 * Holds the settings behind ApplicationModule in public mutable fields, and each getter returns
 * its field unchanged. The nested Builder collects values field by field, and build() passes them
 * straight to the constructor without checks. Values assigned to the fields after construction
 * show through the getters as well.
 */
package com.dalveren.sz.fenlevo.modules;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ApplicationModuleV2 implements ApplicationModule {

  // region 下的独立域名，可为 null
  @Nullable public String regionDomain;

  @NonNull public EnvType envType;

  @NonNull public String region;
  // app 版本号
  @NonNull public String appVersion;
  // app 设备 id
  @NonNull public String deviceId;

  public ApplicationModuleV2(@Nullable String regionDomain,
      @NonNull EnvType envType, @NonNull String appRegion,
      @NonNull String appVersion, @NonNull String appDeviceId) {
    this.regionDomain = regionDomain;
    this.envType = envType;
    this.region = appRegion;
    this.appVersion = appVersion;
    this.deviceId = appDeviceId;
  }

  @Override
  public @NonNull EnvType getEnvType() {
    return envType;
  }

  @Override
  public @NonNull String getRegion() {
    return region;
  }

  @Override
  public @NonNull String getDeviceId() {
    return deviceId;
  }

  @Override
  public @Nullable String getRegionDomain() {
    return regionDomain;
  }

  @Override
  public @NonNull String getAppVersion() {
    return appVersion;
  }

  @Override
  public String toString() {
    // Labels the envType and region fields as appEnvironment and appRegion in the output.
    return "ApplicationModuleV2{" +
        "regionDomain='" + regionDomain + '\'' +
        ", appEnvironment=" + envType +
        ", appRegion=" + region +
        ", appVersion='" + appVersion + '\'' +
        ", appDeviceId='" + deviceId + '\'' +
        '}';
  }

  public static class Builder {

    public String regionDomain;
    /**
     * Only envType and region have defaults, so regionDomain, appVersion and deviceId stay null
     * unless assigned before build().
     */
    @NonNull public EnvType envType = EnvType.ENV_UNKNOWN;
    @NonNull public String region = "";
    public String appVersion;
    public String deviceId;

    public Builder() {

    }

    public ApplicationModuleV2 build() {
      return new ApplicationModuleV2(regionDomain, envType, region, appVersion, deviceId);
    }
  }
}
