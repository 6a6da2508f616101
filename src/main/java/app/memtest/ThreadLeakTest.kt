/*
 * Starts 10 threads every 10 ms for 1000 rounds from a background thread, 10,000 threads in all.
 * Each thread sleeps 100 s before it exits.
 */
package app.memtest

import android.content.Context
import app.batch.Batch

class ThreadLeakTest : Batch() {
    override fun leakThreads(context: Context?) {
        Thread {
            for (i in 0 until 1_000) {
                for (j in 0 until 10) {
                    // Each thread stays alive sleeping for a long time.
                    val thread = Thread(
                        {
                            try {
                                Thread.sleep(100000)
                            } catch (e: InterruptedException) {
                                e.printStackTrace()
                            }
                        },
                        "hamster-leak-test-" + i * j
                    )
                    // Names are built from i * j, so they repeat; for instance, every thread with
                    // j = 0 is named hamster-leak-test-0.
                    thread.start()
                }
                try {
                    Thread.sleep(10)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
        }.start()
    }
}
