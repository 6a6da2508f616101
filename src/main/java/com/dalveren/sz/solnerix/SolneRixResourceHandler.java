/*
 * Static queries on a media file path. Each one loads the native library first and then passes the
 * path to a native call. When loading fails it logs and returns a fixed value: -1 for the file
 * type, false for the support check and null for the stream info.
 */
package com.dalveren.sz.solnerix;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalveren.sz.sargeras.utils.SolneRixLogger;

import app.nativelib.NativeLibraryLoader;

@Keep
public class SolneRixResourceHandler {
  private static final String TAG = "SolneRixResourceHandler";

  // 获取媒体数据的文件类型
  public static int fileType(@NonNull String path) {
    if (!NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
      SolneRixLogger.e(TAG, "isLoadedNative failed load so");
      return -1;
    }

    return nativeFileType(path);
  }

  /**
   * A false result covers both a failed library load and a native false, so callers cannot tell
   * the two apart.
   */
  public static boolean isSupportWork(@NonNull String path) {
    if (!NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
      SolneRixLogger.e(TAG, "isLoadedNative failed load so");
      return false;
    }

    return nativeIsSupportWork(path);
  }

  // 返回的为素材的信息
  @Nullable
  public static SolneRixMediaStream openMediaStream(@NonNull String path) {
    if (!NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
      SolneRixLogger.e(TAG, "isLoadedNative failed load so");
      return null;
    }

    return nativeOpenMediaStream(path);
  }

  private static native int nativeFileType(String path);
  private static native boolean nativeIsSupportWork(String path);
  private static native SolneRixMediaStream nativeOpenMediaStream(String path);
}
