/*
 * Fills the Java heap in two phases on a background thread, keeping every array in a list so that
 * none can be collected. Each round adds 1024 arrays of 16 KB, which is 16 MB in total. Phase one
 * repeats every 100 ms while ImageSources reports heap usage under 0.5. Phase two keeps going
 * until usage exceeds 0.91, logging the round number and waiting 20 s if usage is above 0.8, or 5
 * s otherwise.
 */
package app.memtest

import android.content.Context
import app.batch.Batch
import app.memoryinfo.ImageSources
import com.dalveren.luban.base.logger.LLog

class HeapOomMaker : Batch() {
    override fun run(context: Context?) {
        Thread { allocateUntilHeapFull() }.start()
    }

    private fun allocateUntilHeapFull() {
        val allocations: MutableList<ByteArray> = mutableListOf()
        while (ImageSources.instance.heapUsageRatio() < 0.5) {
            var allocateCount = 1024
            while (allocateCount > 0) {
                allocations.add(ByteArray(16 * 1024))
                allocateCount--
            }
            try {
                Thread.sleep(100)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }
        var i = 0
        while (ImageSources.instance.heapUsageRatio() <= 0.91f) {
            var allocCount = 1024
            while (allocCount > 0) {
                allocations.add(ByteArray(16 * 1024))
                allocCount--
            }
            LLog.h("HeapOOMMaker", "分配次数：${++i}")
            if (ImageSources.instance.heapUsageRatio() > 0.8f) {
                try {
                    Thread.sleep(20000)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            } else {
                try {
                    Thread.sleep(5000)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
        }
    }
}
