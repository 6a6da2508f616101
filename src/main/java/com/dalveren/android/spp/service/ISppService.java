/*
 * Service contract that is initialized with a Context and an SppInitConfig, then supplies React
 * Native packages, web bridge handlers and an OkHttp interceptor for host setup.
 */
package com.dalveren.android.spp.service;

import android.content.Context;

import com.facebook.react.ReactPackage;
import com.dalveren.android.spear.SpearService;

import bridge.BaseBridgeHandler;

import java.util.List;

import okhttp3.Interceptor;

import org.jetbrains.annotations.NotNull;

import sppinit.SppInitConfig;

@SpearService
public interface ISppService {
  void init(@NotNull Context context, @NotNull SppInitConfig config);

  List<ReactPackage> sppRNPackages();

  List<BaseBridgeHandler<?, ?>> sppWebPackages();

  Interceptor sppOkHttpIntercept();
}
