/*
 * Picks the ExecutableTask implementation for an edit job. createJob sends a list of bottom-bar
 * entities to EntityListJob when shouldUseLocalJob passes, and to SSZMediaCompressTask otherwise.
 * Compose entities always go to ComposeEditJob. forceLocal is shared mutable state that widens the
 * local route.
 */
package app.editjob

import app.compress.ExecutableTask
import app.compress.SSZMediaCompressTask
import app.editjob2.ComposeEditJob
import app.editjob2.EntityListJob
import app.featureflags.FeatureFlags
import app.ids3.MediaConfigUtil
import com.dalveren.sz.sysalia.editpage.entity.SSZEditPageComposeEntity
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaEditBottomBarEntity
import kotlin.jvm.JvmStatic

object EditJobFactory {
    @JvmStatic
    fun createJob(jobId: String, data: List<MediaEditBottomBarEntity>): ExecutableTask {
        return if (shouldUseLocalJob(jobId)) {
            EntityListJob(jobId, data)
        } else {
            SSZMediaCompressTask(jobId, data)
        }
    }

    fun shouldUseLocalJob(jobId: String): Boolean {
        return FeatureFlags.isEditJobSwitchOn()
            && FeatureFlags.isEditJobSupported()
            && ("1003" == MediaConfigUtil.getBusinessId(jobId) || forceLocal)
    }

    @JvmStatic
    fun createComposeJob(jobId: String, data: SSZEditPageComposeEntity): ExecutableTask {
        return ComposeEditJob(jobId, data)
    }

    @JvmField
    var forceLocal = false
}
