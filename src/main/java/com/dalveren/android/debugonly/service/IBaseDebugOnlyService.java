/*
 * Declares a debug-only service contract for Stetho network inspection. It offers an initializer
 * taking a Context, a getter for a plain OkHttp Interceptor, and two getters that build wrapped
 * Stetho interceptors from a StethoConfig: one for regular traffic and one for push traffic.
 */
package com.dalveren.android.debugonly.service;

import android.content.Context;

import com.dalveren.android.spear.SpearService;

import stetho.interceptor.ShopeeStethoInterceptor;
import stetho.interceptor.ShopeeStethoPushInterceptor;

import stetho.config.StethoConfig;

import okhttp3.Interceptor;

import org.jetbrains.annotations.NotNull;

@SpearService
public interface IBaseDebugOnlyService {

    /** 初始化, 用于 Stetho 抓包 **/
    void initStetho(@NotNull Context context);

    /** 获取 Stetho 拦截器, 抓包用 **/
    Interceptor getStethoInterceptor();

    /**
     * 获取统一封装的 Stetho 拦截器
     * **/
    @NotNull
    ShopeeStethoInterceptor getShopeeStethoInterceptor(@NotNull StethoConfig config);

    /**
     * 获取统一封装的 Stetho push 拦截器
     * **/
    @NotNull
    ShopeeStethoPushInterceptor getShopeeStethoPushInterceptor(@NotNull StethoConfig config);
}
