package log2

/** The logger the file cache service logs through; FileCacheService2.init registers it. */
object LoggerRegistry {
    @Volatile
    private var logger: Logger2? = null

    fun register(logger: Logger2) {
        this.logger = logger
    }

    fun info(tag: String, msg: String) {
        logger?.i(tag, msg)
    }
}
