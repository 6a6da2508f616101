package com.dalveren.luban.threads

/** Where the SDK runs a piece of work; app.handler.toDispatcher maps each to its dispatcher. */
enum class DispatchType {
    MAIN,
    IO,
    COMPUTE,
    SINGLE,
    IMMEDIATE,
    IDLE,
}
