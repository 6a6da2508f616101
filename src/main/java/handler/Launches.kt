package handler

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Runs [task] on [dispatcher] once [delayMillis] ms have passed; the returned job cancels it. */
fun launchDelayed(dispatcher: CoroutineDispatcher, delayMillis: Long, task: Runnable): Job =
    GlobalScope.launch(dispatcher) {
        delay(delayMillis)
        task.run()
    }
