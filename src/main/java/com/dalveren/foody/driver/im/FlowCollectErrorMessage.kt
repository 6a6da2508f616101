/*
 * Lazily builds a log text naming a flow and the message of the error raised while collecting it.
 */
package com.dalveren.foody.driver.im

import kotlinx.coroutines.flow.Flow

class FlowCollectErrorMessage(private val flow: Flow<*>, private val exception: Throwable) : () -> String {
    override fun invoke(): String {
        return "$flow collect error: ${exception.message}"
    }
}
