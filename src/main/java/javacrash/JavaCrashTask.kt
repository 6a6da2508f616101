/*
 * Portal task that installs the Java crash handler when it runs, picking JavaCrashHandler2 when
 * the ANR toggle is on, and registers the background killer. If the module says not to collect,
 * installation is skipped. Both paths notify CrashProtector that the task finished. The
 * companion's flag stores the property's upload-extra setting, which JavaCrashConverter reads to
 * decide whether to attach zipped data.
 */
package javacrash

import portal.BasePortalTask
import app.service.ServiceRegistry
import task.TaskProperty
import com.dalveren.luban.api.javacrash.JavaCrashModuleApi
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.module.javacrash.business.JavaCrashModule

internal class JavaCrashTask(property: TaskProperty) : BasePortalTask(property) {
    override suspend fun run() {
        if (LLog.isDebug()) {
            LLog.debug(TAG, "JavaCrashTask run: $property")
        }
        if (!JavaCrashModule.shouldCollect()) {
            CrashProtector.onTaskFinished()
            return
        }
        enabled = property.isUploadExtra
        if (CrashSwitches.isAnrEnabled()) {
            JavaCrashHandler2(taskConfig()).register()
        } else {
            JavaCrashHandler(taskConfig()).install()
        }
        BackgroundKiller.registerListener()
        CrashProtector.onTaskFinished()
    }

    override fun isEnabled() = CrashSwitches.isCollectEnabled()

    override suspend fun reportScene(scene: String) {
        ServiceRegistry.get<JavaCrashModuleApi>()?.reportExistsData(scene)
    }

    override suspend fun executeTask() {
        super.executeTask()
        if (!JavaCrashModule.shouldCollect()) {
            if (LLog.isDebug()) {
                LLog.debug(TAG, "drop java info because of sample rate " + taskConfig())
            }
        }
    }

    companion object {
        private const val TAG = "JAVA_CRASH_Task"
        /**
         * Shared by every instance and true until a collecting run assigns it, so conversions
         * before that attach data by default.
         */
        private var enabled = true

        val isEnabled: Boolean
            get() = enabled
    }
}
