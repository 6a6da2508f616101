package app.batch

import android.content.Context

abstract class Batch {
    var items: MutableList<Any> = mutableListOf()

    // The memory test makers (app/memtest, demoluban leak makers) each override the one they do.
    open fun run(context: Context?) {}

    open fun allocateHugeMemory(context: Context?) {}

    open fun leakThreads(context: Context?) {}

    open fun startLeakActivity(context: Context?) {}

    companion object {
        // One process-wide list shared by every Batch subclass.
        val instances = mutableListOf<Batch>()
    }
}
