package task

import com.dalveren.luban.threads.DispatchType

/**
 * What the task pipeline knows of one monitor task: its name, where it runs, what it waits for,
 * and the switches that decide whether it runs (toggle, sampling) and how it ends.
 */
open class TaskProperty(
    val name: String,
    val priority: Int = 0,
    val dispatchType: DispatchType = DispatchType.IO,
    val dependencies: List<String>? = null,
    val executor: Any? = null,
    private val toggleOn: Boolean = true,
    private val monitored: Boolean = false,
    private val autoFinish: Boolean = true,
    private val sampled: Boolean = true,
    /** The task's remote config (its module's CCMS section), for the task to read. */
    val config: Any? = null,
    /** The module's sample rate (percent), handed on to what it installs. */
    val sampleRate: Int = 100,
    /** Whether the task's reports carry their extra data (zipped files, all frames). */
    val isUploadExtra: Boolean = false,
) {
    /**
     * A portal task's property: its config, toggle and monitor flag, sampled as [transformer] drew it. The
     * pipeline keeps its tasks in launch order, so [useSortedSet] changes nothing.
     */
    constructor(
        name: String,
        priority: Int,
        config: Any?,
        toggleOn: Boolean,
        monitored: Boolean,
        useSortedSet: Boolean,
        transformer: Boolean,
    ) : this(name, priority, toggleOn = toggleOn, monitored = monitored, sampled = transformer, config = config)

    /** Set once the task has been started (also when it runs only for a task depending on it). */
    @Volatile
    var started: Boolean = false

    /** Whether the task's data is flagged for the APM (set at each build from the toggles). */
    @Volatile
    var apmEnabled: Boolean = false

    fun isToggleOn(): Boolean = toggleOn

    fun isMonitored(): Boolean = monitored

    /** An auto-finish task is finished by the pipeline once its result is in; others call finishTask themselves. */
    fun isAutoFinish(): Boolean = autoFinish

    /** Whether this session was sampled for the task. */
    fun isSampled(): Boolean = sampled

    fun config(): Any? = config
}
