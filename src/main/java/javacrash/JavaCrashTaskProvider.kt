/*
 * Builds the JAVA_CRASH task property from the toggle and app config, falling back to a default
 * AppConfig for the config, sample rate and upload-extra setting when none is given, and creates a
 * JavaCrashTask from that property.
 */
package javacrash

import task.CrashRuntime
import task.TaskFactory
import task.TaskProperty
import ccms.config.ConfigHolder.AppConfig

class JavaCrashTaskProvider(toggleOn: Boolean, config: AppConfig?) : TaskFactory {
  override val property: TaskProperty =
      TaskProperty(
          "JAVA_CRASH",
          2,
          toggleOn = toggleOn,
          config = config ?: AppConfig(),
          sampleRate = (config ?: AppConfig()).sampleRate,
          isUploadExtra = (config ?: AppConfig()).uploadExtra,
      )

  override fun createTask(): CrashRuntime = JavaCrashTask(property)
}
