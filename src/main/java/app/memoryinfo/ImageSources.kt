package app.memoryinfo

/** The Java heap's state, as the memory tools read it. */
class ImageSources private constructor() {

    /** Used heap over the heap's limit (0..1). */
    fun heapUsageRatio(): Float {
        val runtime = Runtime.getRuntime()
        return (runtime.totalMemory() - runtime.freeMemory()).toFloat() / runtime.maxMemory()
    }

    companion object {
        @JvmStatic
        val instance: ImageSources by lazy { ImageSources() }
    }
}
