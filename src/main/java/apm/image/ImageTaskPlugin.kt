/*
 * Factory that describes the image task as "IMAGE" with priority 1 and uses a default Config when
 * none is given; each task it creates shares that property.
 */
package apm.image

import ccms.config.ConfigHolder.Config
import task.CrashRuntime
import task.TaskFactory
import task.TaskProperty

class ImageTaskPlugin(
    toggleOnline: Boolean,
    config: Config?
) : TaskFactory {
    override val property: TaskProperty = TaskProperty(
            name = "IMAGE",
            priority = 1,
            config = config ?: Config(),
            toggleOn = toggleOnline,
        )

    override fun createTask(): CrashRuntime {
        return ImageTask(property)
    }
}
