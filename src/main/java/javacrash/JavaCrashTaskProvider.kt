package javacrash

import app.config.ConfigTransformer
import app.task.CrashRuntime
import app.task.TaskFactory
import app.task.TaskProperty
import ccms.config.ConfigHolder.AppConfig

class JavaCrashTaskProvider(toggleOn: Boolean, config: AppConfig?) : TaskFactory {
  /**
   * A null config falls back to a default AppConfig, for both the config itself and its
   * extraConfig.
   */
  override val property: TaskProperty =
      TaskProperty(
          "JAVA_CRASH",
          2,
          config ?: AppConfig(),
          toggleOn,
          false,
          false,
          true,
          customConfig = ConfigTransformer.transform(config?.extraConfig ?: AppConfig().extraConfig),
      )

  override fun createTask(): CrashRuntime = JavaCrashTask(property)
}
