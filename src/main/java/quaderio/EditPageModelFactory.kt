/*
 * Chooses the EditPageModel wrapper from the entity's runtime type. A null argument or any other
 * type gives null, so callers must handle a missing model.
 */
package quaderio

import com.dalveren.sz.sysalia.editpage.entity.SSZEditPageComposeEntity
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaEditBottomBarEntity

object EditPageModelFactory {
    fun createModel(model: Any?): EditPageModel? {
        if (model == null)
            return null
        return when (model) {
            is MediaEditBottomBarEntity -> {
                BottomBarEntityModel(model)
            }
            is SSZEditPageComposeEntity -> {
                ComposeEntityModel(model)
            }
            else -> {
                null
            }
        }
    }
}
