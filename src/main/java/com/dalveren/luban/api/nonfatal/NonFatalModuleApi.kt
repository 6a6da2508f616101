package com.dalveren.luban.api.nonfatal

/** Reports a caught (non-fatal) throwable. */
interface NonFatalModuleApi {
    fun report(throwable: Throwable)
}
