package threads

/** Collects the stacks of the app's live threads for a crash report. */
class ThreadStackCollector private constructor() {

    /**
     * Every live thread's name and state. [crashThread] comes first with all its frames ([throwable]'s, when
     * given); with [all], the other threads' top frames too.
     */
    fun collect(throwable: Throwable?, all: Boolean, crashThread: Thread?): String = buildString {
        if (crashThread != null) {
            append(crashThread.name).append(" (").append(crashThread.state).append(") crashed\n")
            (throwable?.stackTrace ?: crashThread.stackTrace).forEach { append("  at ").append(it).append('\n') }
        }
        Thread.getAllStackTraces().forEach { (thread, frames) ->
            if (thread === crashThread) return@forEach
            append(thread.name).append(" (").append(thread.state).append(")\n")
            if (all) frames.take(16).forEach { append("  at ").append(it).append('\n') }
        }
    }

    companion object {
        @JvmStatic
        val instance = ThreadStackCollector()
    }
}
