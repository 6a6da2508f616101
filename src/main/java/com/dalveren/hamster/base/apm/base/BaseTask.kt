/*
 * Abstract named task with start and stop hooks, marked as a SpearService.
 */
package com.dalveren.hamster.base.apm.base

import com.dalveren.android.spear.SpearService

@SpearService
abstract class BaseTask {

    abstract fun name(): String

    abstract fun start()

    abstract fun stop()
}
