package com.dalveren.react.sdk.bridge.modules.base

import com.dalveren.react.sdk.util.GsonUtil
import com.facebook.react.bridge.Promise

/**
 * Resolves a JS promise with the JSON form of a typed result (JS parses the string). It only
 * consumes results, so a resolver of a wider type serves where a narrower one is asked for.
 */
open class PromiseResolver<in T>(private val promise: Promise?) {
    open fun resolve(data: T) {
        promise?.resolve(if (data == null) null else GsonUtil.GSON.toJson(data))
    }
}

/**
 * A resolver that takes any result (it serves wherever a typed one is asked for).
 */
fun PromiseResolver(promise: Promise?): PromiseResolver<Any?> = PromiseResolver<Any?>(promise)
