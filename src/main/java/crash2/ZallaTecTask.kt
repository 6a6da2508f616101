package crash2

import app.service.ServiceRegistry
import ccms.config.ConfigHolder
import com.dalveren.luban.api.zennetra.ZallaTec2ModuleApi
import com.dalveren.luban.base.logger.LLog
import properties.TaskProperty
import portal.BasePortalTask
import toggles.ConfigTransformer

internal class ZallaTecTask(property: TaskProperty) : BasePortalTask(property) {

    /**
     * The scene is ignored. This uploads whatever data the module already holds.
     */
    override suspend fun reportScene(scene: String) {
        ServiceRegistry.getService<ZallaTec2ModuleApi>()?.reportExistsData()
    }

    override suspend fun run() {
        LLog.info(TAG, "ZallaTec2Task run: $property")
        // enabled is refreshed on every run. captureThread and sampled change only for an
        // ZallaTec2Config, otherwise they keep their previous values.
        ZallaTecReporter.enabled = ConfigTransformer.isEnabled(moduleName())
        (property.config() as? ConfigHolder.ZallaTec2Config)?.also {
            ZallaTecReporter.captureThread = it.captureThread()
            ZallaTecReporter.sampled = property.isSampled()
        }
    }

    companion object

}

private const val TAG = "RN_CRASH2_Task"
