package app.crashinfo

/** What the app knew of memory when a Java crash happened; the details only for an OutOfMemoryError. */
class OomCrashInfo {
    var threadName: String = ""
    var message: String = ""
    var exceptionClass: String = ""
    var isOutOfMemory: Boolean = false
    var memoryStats: String = ""
    var freeMemoryMb: Float = 0f
    var openFiles: Int = 0
    var processStatus: String = ""
}
