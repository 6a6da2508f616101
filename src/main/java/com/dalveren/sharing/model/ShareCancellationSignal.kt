package com.dalveren.sharing.model

import kotlinx.coroutines.Job

/** Cancels one running share (its coroutine); other shares go on. */
class ShareCancellationSignal(private val job: Job) {
    fun cancel() {
        job.cancel()
    }
}
