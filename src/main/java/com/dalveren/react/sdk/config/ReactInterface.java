package com.dalveren.react.sdk.config;

import com.dalveren.react.sdk.activity.AbsPluginActivity;
import com.dalveren.react.sdk.log.ILog;
import com.dalveren.react.sdk.packagemanager.app.AppVersion;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JSExceptionHandler;

import java.util.Collection;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * What the app hands the React SDK at init: its packages, bundle versions and settings. Java
 * getters, so Kotlin callers read them as properties (ri.navigateConfig) and implementers
 * override the get functions.
 */
public interface ReactInterface {
    List<AppVersion> getAppVersionsInApk();

    IDebugConfig getDebugConfig();

    HotUpdateConfig getHotUpdateConfig();

    List<ReactPackage> getReactPackages();

    IBaseConfig getConfig();

    OkHttpClient.Builder createOkHttpClientBuilder();

    ILog getLog();

    IAppInfo getAppInfo();

    ProcessConfig getProcessConfig();

    NavigateConfig getNavigateConfig();

    Collection<Interceptor> getOkHttpInterceptors();

    ReactInstanceManagerConfig getInstanceManagerConfig();

    JSExceptionHandler getExceptionHandler();

    Class<? extends AbsPluginActivity> getReactActivity();

    boolean isEnablePreloadReactRuntime();
}
