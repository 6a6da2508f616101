package com.dalveren.luban.api.aptlog

/** What started a log upload task. */
enum class LogTaskSource {
    JAVA_CRASH,
    NATIVE_CRASH,
}
