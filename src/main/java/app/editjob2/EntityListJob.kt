/*
 * Builds export items from bottom-bar entities, one per entry in list order. Each item is built by
 * EditBarConverter.buildSourceByType using the entity's own position.
 */
package app.editjob2

import com.dalveren.sz.sysalia.ui.view.bottombar.MediaEditBottomBarEntity
import app.editor2.BaseEditItem
import app.export2.ExportJob
import export.timeline.EditBarConverter
import java.util.LinkedList

open class EntityListJob(
    jobId: String,
    val entities: List<MediaEditBottomBarEntity>,
    sourcePage: String = "editpage") :
    ExportJob(jobId, false, sourcePage) {


    override fun createExportItems(): List<BaseEditItem> {
        val items = LinkedList<BaseEditItem>()
        val size = entities.size
        for (i in 0 until size) {
            val entity = entities.get(i)
            // Skips null entries that a Java caller could place in the list, so the result can be
            // shorter than entities.
            if (entity != null) {
                items.add(EditBarConverter.buildSourceByType(entity, entity.position))
            }
        }
        return items
    }


}
