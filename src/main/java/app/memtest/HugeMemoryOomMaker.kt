/*
 * Allocates ten arrays of 1025 × 1024 = 1,049,600 bytes each on the calling thread, 5 s apart, and
 * keeps them in a list. Any Exception stops the loop.
 */
package app.memtest

import android.content.Context
import app.batch.Batch
import com.dalveren.luban.base.logger.LLog

class HugeMemoryOomMaker : Batch() {
    override fun allocateHugeMemory(context: Context?) {
        val buffer: MutableList<ByteArray> = mutableListOf()
        var allocCount = 10
        while (allocCount > 0) {
            try {
                buffer.add(ByteArray(1025 * 1024))
                allocCount--
                LLog.h("FastHugeMemoryOOMMaker", "分配次数：$allocCount")
                try {
                    Thread.sleep(5000)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                break
            }
        }
    }
}
