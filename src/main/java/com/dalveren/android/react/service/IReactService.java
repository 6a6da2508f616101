/*
 * Contract for the React Native host service: it initializes the runtime, reports bundle counts
 * and versions, resolves modules and runtimes, opens pages and sends events into React Native.
 * Callers run init on the main thread before waiting on readiness. The wait methods take a Kotlin
 * Continuation, so Kotlin callers suspend on them.
 */
package com.dalveren.android.react.service;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.annotation.MainThread;

import com.facebook.react.ReactPackage;
import com.dalveren.android.spear.SpearService;
import com.dalveren.react.sdk.config.IReactInitListener;
import com.dalveren.react.sdk.config.ReactInterface;
import com.dalveren.react.sdk.reactmanager.ReactRuntime;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import navigation.Navigator;

@SpearService
public interface IReactService {

  @MainThread
  void init(@NotNull Application application, @NotNull ReactInterface reactInterface,
      IReactInitListener initListener);

  /**
   * Returns Object because it follows the Kotlin suspend convention: the value is either the
   * result or a suspension marker, and the Continuation is resumed later.
   */
  Object waitMainBundleReady(@NotNull Continuation<? super Unit> continuation);

  @MainThread
  Object waitReactInitReady(@NotNull Continuation<? super Boolean> continuation);

  @NotNull
  String getRNContainer(@NotNull String referer);

  String getModuleName(@NotNull Activity activity);

  int getBundleCount();

  int getMainBundleVersion();

  @NotNull
  String getBundleInfo();

  int getBundleVersion(@NotNull String moduleName);

  @MainThread
  ReactRuntime getReactRuntime(@NotNull String moduleName);

  void openDebugActivity(@NotNull Activity activity);

  String readContent(@NotNull String fileName, @NotNull String charset);

  void updateToNewestVersion();

  Navigator getNavigator();

  void openRNPage(@NotNull String rnPageName, String rnBundleName, Integer moduleType,
      Context context);

  /** Opens the React Native page [page] with [params] (JSON) as its props. */
  default void navigate(@NotNull String page, @Nullable String params) {
    // Passes page as rnPageName and params in the rnBundleName position, with moduleType and
    // context left null.
    openRNPage(page, params, null, null);
  }

  void emitEventToRN(@NotNull String eventName, @Nullable String data);

  void emitEventToRN(@NotNull String eventName, int data);

  void emitEventToRN(@NotNull String eventName, boolean data);

  List<ReactPackage> getDefaultReactPackages();

  final class DefaultImpls {

    // Each set bit in defaultMask replaces the matching optional argument with null.
    public static void openRNPage$default(IReactService iReactService,
        String rnPageName,
        String rnBundleName, Integer moduleType, Context context, int defaultMask,
        Object superCall) {
      // A non-null superCall is rejected before any argument is touched.
      if (superCall != null) {
        throw new UnsupportedOperationException(
            "Super calls with default arguments not supported in this target, function: openRNPage");
      }
      // Bit 1 is never checked, so rnPageName always passes through; for example, a mask of 6
      // (2|4) nulls rnBundleName and moduleType and keeps context.
      if ((defaultMask & 2) != 0) {
        rnBundleName = null;
      }
      if ((defaultMask & 4) != 0) {
        moduleType = null;
      }
      if ((defaultMask & 8) != 0) {
        context = null;
      }

      iReactService.openRNPage(rnPageName, rnBundleName, moduleType, context);
    }
  }
}
