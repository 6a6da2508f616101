/*
 * Collects non-business API request events in a shared queue and reports them in batches. Callers
 * use enqueue, which wraps each event with header parameters. A loop, started when the object is
 * first used, calls flush every 10 seconds. Each flush runs under a mutex: it either resends the
 * stored failed batch or drains the whole queue into a new batch, and it keeps a failed batch for
 * the next tick.
 */
package app.errormonitor

import app.common.LazyFactory
import app.coroutines.AppDispatchers
import app.log.LoggerFacade
import com.dalveren.foody.driver.tracker.nonbizapitracker.JsonReturnCodeParser
import com.dalveren.foody.driver.tracker.nonbizapitracker.repository.NonBizApiRequestTrackerRepo
import com.dalveren.foody.driver.tracker.nonbizapitracker.utils.NonBizApiTrackParamsBuilder
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import evnevia.track.BatchNonBizApiTrackRequest
import evnevia.track.NonBizApiRequestActionEvent
import evnevia.track.NonBizApiTrackRequest
import evnevia.track.maxRetry

object NonBizApiRequestTracker {
    /**
     * Holds at most one unsent batch between flushes, and its mutex stops overlapping flush
     * coroutines from reading or replacing it at the same time.
     */
    private val pendingBatch = TrackingBatch()
    private val returnCodeParser by LazyFactory.lazy { JsonReturnCodeParser(listOf("code", "A-Rsp-Code", "errcode", "error")) }
    /**
     * The queue is lock-free, so enqueue can be called from any thread, and checkingQueue is the
     * only code here that removes from it.
     */
    val queue by LazyFactory.lazy { ConcurrentLinkedQueue<NonBizApiTrackRequest>() }

    init {
        // Touching the object starts the loop; calling startFlushLoop again would run a second
        // loop alongside it.
        startFlushLoop()
    }

    private class TrackingBatch {
        private var batch: BatchNonBizApiTrackRequest? = null
        private val mutex = Mutex()

        fun flush() {
            GlobalScope.launch(AppDispatchers.db) { mutex.withLock {
                // Retry the pending batch until its retries run out, then start a fresh one from the queue
                val current = batch
                val _batch = when {
                    // A missing batch, or one whose retries counter has gone below zero, is
                    // discarded and replaced by a fresh drain; otherwise the same batch is resent
                    // with one fewer retry.
                    current == null || current.retries < 0 -> {
                        this@TrackingBatch.batch = null
                        BatchNonBizApiTrackRequest(checkingQueue()).maxRetry(3)
                    }
                    else -> current.apply { retries-- }
                }

                // An empty drain is never sent. A successful send clears the stored batch and
                // returns.
                if (_batch.events.isEmpty() || NonBizApiRequestTrackerRepo.reportRequest(_batch)) {
                    batch = null
                    return@launch
                }

                // When the send fails, the batch is kept so the next tick retries it, and newly
                // queued events wait until it clears.
                batch = _batch
            } }
        }
    }

    private fun checkingQueue() = when {
        queue.isEmpty() -> {
            LoggerFacade.debug("EvneViaRequestTracker") { "checkingQueue() >>> empty queue, skip." }
            emptyList()
        }
        else -> {
            val temp = mutableListOf<NonBizApiTrackRequest>()
            // Polling continues until the queue is empty, so events offered during the drain join
            // this batch; a null poll is skipped.
            while (queue.isNotEmpty()) {
                queue.poll()?.let { temp += it }
            }
            temp.toList()
        }
    }

    fun startFlushLoop() {
        GlobalScope.launch(AppDispatchers.io) {
            while (true) {
                pendingBatch.flush()
                // flush only launches a coroutine, so ticks stay 10 seconds apart however long a
                // send takes.
                delay(10000)
            }
        }
    }

    fun enqueue(trackEvent: NonBizApiRequestActionEvent) {
        queue.offer(
            NonBizApiTrackRequest(
                header = NonBizApiTrackParamsBuilder.buildEventParams(null),
                body = trackEvent
            )
        )
    }

}
