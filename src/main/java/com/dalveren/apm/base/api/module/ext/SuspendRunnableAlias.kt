package com.dalveren.apm.base.api.module.ext

/** A piece of suspending work (app.handler.SuspendRunnable2), under the name the APM base uses. */
typealias SuspendRunnable = app.handler.SuspendRunnable2
