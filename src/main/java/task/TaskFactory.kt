package task

/** Makes a monitor task; its property tells the pipeline how and when to run it. */
interface TaskFactory {
    val property: TaskProperty

    fun createTask(): CrashRuntime
}
