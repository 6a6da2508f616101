/*
 * A coroutine exception handler that silently drops cancellation and rethrows every other
 * exception from the handler, so real failures still surface.
 */
package com.dalveren.foody.driver.ar.ui

import java.util.concurrent.CancellationException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

internal class ExceptionHandler(key: CoroutineExceptionHandler.Key) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        if (exception !is CancellationException) {
            throw exception
        }
    }
}
