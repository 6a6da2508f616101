/*
 * Supplies a do-nothing version of the debug-only service, marked with @SpearNoop. Stetho setup is
 * skipped, both interceptors pass traffic through unchanged, and no plain Stetho interceptor is
 * offered.
 */
package com.dalveren.android.debugonly.service

import android.content.Context
import com.dalveren.android.spear.SpearNoop
import okhttp3.Interceptor
import okhttp3.Response
import stetho.config.StethoConfig
import stetho.interceptor.ShopeeStethoInterceptor as StethoInterceptor
import stetho.interceptor.ShopeeStethoPushInterceptor as StethoPushInterceptor

@SpearNoop
class BaseDebugOnlyNoop : IBaseDebugOnlyService {
    class NoopInterceptor : StethoInterceptor {
        /**
         * Forwards the request untouched, so an OkHttp chain behaves as if this interceptor were
         * absent.
         */
        override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(chain.request())
    }

    override fun initStetho(context: Context) {
        // do nothing
    }

    override fun getShopeeStethoInterceptor(bodyFormatter: StethoConfig): StethoInterceptor =
        NoopInterceptor()

    /**
     * The push interceptor is built from a lambda that returns its argument as is.
     */
    override fun getShopeeStethoPushInterceptor(bodyFormatter: StethoConfig): StethoPushInterceptor = StethoPushInterceptor {
        return@StethoPushInterceptor it
    }

    override fun getStethoInterceptor(): Nothing? = null
}
