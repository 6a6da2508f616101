/*
 * Registers the native crash module as a task factory. Its property is built once at construction;
 * a null config falls back to a new AppConfig for both the settings and sampling. createHandler
 * picks NativeCrashTask2 when debug mode is on at call time, else NativeCrashTask.
 */
package nativecrash

import config.ConfigModels.AppConfig
import configtransform.ConfigTransformer
import task.CrashRuntime
import task.TaskFactory
import task.TaskProperty

class NativeCrashPlugin(
    toggleOn: Boolean,
    config: AppConfig?,
) : TaskFactory {
    override val property: TaskProperty = TaskProperty(
        moduleName = "NATIVE_CRASH",
        unwindMode = NativeCrashSettings.unwindMode,
        appConfig = config ?: AppConfig(),
        toggleOn = toggleOn,
        isDefaultOn = false,
        isServiceOn = false,
        allowPreInit = true,
        isSampled = ConfigTransformer.transform(
            if (config != null) config.sampleConfig() else AppConfig().sampleConfig(),
        ),
    )

    override fun createHandler(): CrashRuntime {
        return when {
            CrashConfig.isDebugEnabled -> NativeCrashTask2(property)
            else -> NativeCrashTask(property)
        }
    }
}
