package com.dalveren.react.sdk.log

import okhttp3.Interceptor

/**
 * The app's logging for the React SDK, and the interceptor that logs its network calls.
 */
interface ILog {
    fun getNetLogInterceptor(): Interceptor
    fun v(tag: String?, msg: String?)
    fun d(tag: String?, msg: String?)
    fun i(tag: String?, msg: String?)
    fun w(tag: String?, msg: String?)
    fun e(tag: String?, msg: String?, throwable: Throwable?)
}
