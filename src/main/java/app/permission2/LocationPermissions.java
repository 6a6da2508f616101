/*
 * Holds the permission lists the app requests for location features, built once at class load. It
 * also has helpers to check location access and to open the app's system settings page. On SDK 29
 * and later the location list also includes background location. hasLocationPermission checks
 * through the context held by AppContextHolder.
 */
package app.permission2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import permissions.PermissionUtils;

import app.AppContextHolder;

/**
 * 定位相关权限定义类
 */
public final class LocationPermissions {

  @NotNull
  public static final LocationPermissions INSTANCE = new LocationPermissions();

  /**
   * 定位权限
   */
  @NotNull
  public static final List<String> locationPermissions;

  static {
    if (Build.VERSION.SDK_INT >= 29) {
      locationPermissions = CollectionsKt
          .listOf(new String[]{"android.permission.ACCESS_COARSE_LOCATION",
              "android.permission.ACCESS_FINE_LOCATION",
              "android.permission.ACCESS_BACKGROUND_LOCATION"});
    } else {
      locationPermissions = CollectionsKt
          .listOf(new String[]{"android.permission.ACCESS_COARSE_LOCATION",
              "android.permission.ACCESS_FINE_LOCATION"});
    }
  }

  /**
   * 业务中相关权限定义
   */
  @NotNull
  public static final List<String> allPermissions;

  static {
    // This block must stay after the one that assigns locationPermissions, because static
    // initializers run in source order and this one copies that list. The result is the three
    // network permissions followed by the location ones.
    ArrayList result = CollectionsKt
        .arrayListOf(new String[]{"android.permission.INTERNET",
            "android.permission.ACCESS_NETWORK_STATE", "android.permission.ACCESS_WIFI_STATE"});
    result.addAll(locationPermissions);
    allPermissions = result;
  }

  @NotNull
  public static List<String> getPermissions() {
    return allPermissions;
  }

  /**
   * 是否具有定位权限
   */
  public static boolean hasLocationPermission() {
    // True when either fine or coarse location is granted; background location is not checked.
    AppContextHolder.Accessor accessor = AppContextHolder.accessor;
    if (!PermissionUtils.hasPermission(accessor.getContext(), "android.permission.ACCESS_FINE_LOCATION")) {
      if (!PermissionUtils.hasPermission(accessor.getContext(), "android.permission.ACCESS_COARSE_LOCATION")) {
        return false;
      }
    }

    return true;
  }

  /** Opens the system settings page without expecting a result. */
  public static void openAppSettings(@Nullable Activity activity) {
    openAppSettings(activity, null);
  }

  /**
   * 打开系统设置界面
   */
  public static void openAppSettings(@Nullable Activity activity,
      @Nullable Integer requestCode) {
    if (activity == null) {
      return;
    }
    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
    // Without a request code an extra flag is added and the page is started plainly. With one,
    // startActivityForResult returns the result to the activity's onActivityResult under that
    // code.
    if (requestCode == null) {
      intent.addFlags(268435456);
    }
    intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
    if (requestCode == null) {
      activity.startActivity(intent);
    } else {
      activity.startActivityForResult(intent, requestCode);
    }

  }

}
