package com.dalveren.threadpool

/** The thread pools tasks are sent to: IO (many waiting tasks), CPU (one thread a core), Single (one thread, in order). */
enum class ThreadPoolType {
    IO,
    CPU,
    Single
}
