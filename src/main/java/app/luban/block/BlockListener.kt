package app.luban.block

/** Told when the storage monitor has found a block: the main thread stuck on disk work. */
interface BlockListener {
    fun onBlock(stackTraces: Array<StackTraceElement>, startTime: Long, endTime: Long)
}
