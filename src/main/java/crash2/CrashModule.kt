/*
 * Builds one TaskProperty at construction and shares it with every RnCrashTask this factory
 * creates. A null config falls back to a default ConfigHolder.Config.
 */
package crash2

import ccms.config.ConfigHolder
import task.CrashRuntime
import task.TaskFactory
import task.TaskProperty
import transform.ConfigTransformer

/**
 * CrashModule
 *
 * A TaskFactory for RnCrashTask
 */
class CrashModule(
    toggleOn: Boolean,
    config: ConfigHolder.Config?
) : TaskFactory {
    /**
     * A null config is replaced twice, so the property's config and the transformer's source are
     * two separate default instances.
     */
    override val property: TaskProperty = TaskProperty(
        KEY,
        PRIORITY,
        config ?: ConfigHolder.Config(),
        toggleOn,
        false,
        useSortedSet = true,
        transformer = ConfigTransformer.create((config ?: ConfigHolder.Config()).transformValue())
    )

    override fun createTask(): CrashRuntime {
        // Each call creates a new task, but all tasks share the same property object.
        return RnCrashTask(property)
    }

    companion object {
        private const val KEY = "RN_CRASH2"

        private const val PRIORITY = 1
    }
}
