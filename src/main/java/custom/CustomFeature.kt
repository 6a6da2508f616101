/*
 * Describes the CUSTOM task with priority 1 and sampling always on, using an empty ConfigSet when
 * none is given, and builds a CustomTask from that property.
 */
package custom

import ccms.config.ConfigHolder
import task.CrashRuntime
import task.TaskFactory
import task.TaskProperty

class CustomFeature(
    toggleOn: Boolean,
    config: ConfigHolder.ConfigSet?
) : TaskFactory {
    override val property = TaskProperty(
        name = "CUSTOM",
        priority = 1,
        config = config ?: ConfigHolder.ConfigSet(),
        toggleOn = toggleOn,
        sampled = true
    )

    override fun createTask(): CrashRuntime {
        return CustomTask(property)
    }
}
