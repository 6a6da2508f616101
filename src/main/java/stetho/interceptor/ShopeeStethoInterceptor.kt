package stetho.interceptor

import okhttp3.Interceptor

/**
 * The debug network inspector's HTTP interceptor.
 */
interface ShopeeStethoInterceptor : Interceptor
