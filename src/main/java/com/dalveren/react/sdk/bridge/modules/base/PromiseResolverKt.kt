package com.dalveren.react.sdk.bridge.modules.base

import com.facebook.react.bridge.Promise

/**
 * Lets Kotlin callers write PromiseResolver(promise) without naming the result type.
 */
fun PromiseResolver(promise: Promise?): PromiseResolver<Any?> = PromiseResolver<Any?>(promise)
