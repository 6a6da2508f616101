package com.dalveren.apm.base.api.module.ext

/** A task that runs again at intervals while it asks to: the pipeline's repeat policy. */
typealias Repeatable = app.handler.RepeatPolicy
