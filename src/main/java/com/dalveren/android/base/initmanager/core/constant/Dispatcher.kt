package com.dalveren.android.base.initmanager.core.constant

/**
 * Where a task runs: UN_SPECIFIED runs it on the calling thread, MAIN on the main executor, IO on
 * the background executor, IDLE on the main thread once its message queue is idle.
 */
enum class Dispatcher {
    UN_SPECIFIED, MAIN, IO, IDLE
}
