/*
 * Applies the RN crash config to RnCrashReporter's shared flags when the task runs, and for a
 * report scene asks the crash module to report data it already holds.
 */
package crash2

import app.service.ServiceRegistry
import ccms.config.ConfigHolder
import com.dalveren.luban.api.zennetra.RnCrash2ModuleApi
import com.dalveren.luban.base.logger.LLog
import properties.TaskProperty
import portal.BasePortalTask
import toggles.ConfigTransformer

internal class RnCrashTask(property: TaskProperty) : BasePortalTask(property) {

    override suspend fun reportScene(scene: String) {
        ServiceRegistry.getService<RnCrash2ModuleApi>()?.reportExistsData()
    }

    override suspend fun run() {
        LLog.info(TAG, "ZallaTec2Task run: $property")
        RnCrashReporter.enabled = ConfigTransformer.isEnabled(moduleName())
        (property.config() as? ConfigHolder.RnCrash2Config)?.also {
            RnCrashReporter.captureThread = it.captureThread()
            RnCrashReporter.sampled = property.isSampled()
        }
    }

    companion object

}

private const val TAG = "RN_CRASH2_Task"
