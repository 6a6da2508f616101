package com.dalveren.shopeetracker.utils

/**
 * Receives the tracker's diagnostic messages when the host app sets one.
 */
fun interface LoggerHandler {
    fun info(message: String)
}
