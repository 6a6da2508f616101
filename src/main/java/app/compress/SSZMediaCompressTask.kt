package app.compress

import app.editjob2.EntityListJob
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaEditBottomBarEntity

/**
 * The compress task for an edit page's bottom bar entities when the local edit job is off
 * (EditJobFactory): the entities are exported as EntityListJob exports them.
 */
class SSZMediaCompressTask(jobId: String, data: List<MediaEditBottomBarEntity>) : EntityListJob(jobId, data)
