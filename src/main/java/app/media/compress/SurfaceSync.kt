/*
 * Coordinates the threads of one compression job. A SynchronousQueue hands a Surface directly from
 * one thread to another. A track-added latch and a start latch order the muxer setup, and an
 * AtomicBoolean flag is exposed for shared use. Each latch starts at one, so a single countDown
 * opens it.
 */
package app.media.compress

import android.view.Surface
import java.util.concurrent.CountDownLatch
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

class SurfaceSync {
    private val flag = AtomicBoolean(false)
    private val surfaceQueue = SynchronousQueue<Surface>()

    private val trackAddedLatch = CountDownLatch(1)
    private val startLatch = CountDownLatch(1)

    fun getTrackAddedLatch(): CountDownLatch {
        return trackAddedLatch;
    }

    fun getFlag(): AtomicBoolean {
        return flag;
    }

    fun getStartLatch(): CountDownLatch {
        return startLatch;
    }


    @Throws(InterruptedException::class)
    fun takeSurface(): Surface? {
        // Returns null if no surface is offered within 60 seconds.
        return surfaceQueue.poll(60, TimeUnit.SECONDS)
    }

    @Throws(InterruptedException::class)
    fun offerSurface(surface: Surface) {
        // The offer result is ignored, so the surface is dropped without notice if nobody takes it
        // within 60 seconds.
        surfaceQueue.offer(surface, 60, TimeUnit.SECONDS)
    }

    companion object
}
