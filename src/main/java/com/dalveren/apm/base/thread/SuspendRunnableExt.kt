/*
 * Runs a suspend task once, or loops a Repeatable with a delay after each run for as long as
 * shouldRepeat holds.
 */
package com.dalveren.apm.base.thread

import com.dalveren.apm.base.api.module.ext.Repeatable
import com.dalveren.apm.base.api.module.ext.SuspendRunnable

import kotlinx.coroutines.delay

suspend fun <T : SuspendRunnable> T.runOrRepeat() {
  if (this !is Repeatable) {
    this.run()
    return
  }
  if (!this.shouldRepeat()) {
    this.run()
    return
  }

  // Unless runImmediately is true, the first run also waits one interval.
  if (!this.runImmediately()) {
    delay(this.nextInterval())
  }
  do {
    this.run()
    delay(this.nextInterval())
  } while (this.shouldRepeat())
}
