/*
 * Builds the magic-effect editor for one video or for several. isMultiVideo picks a matching
 * repository, track, UI and presenter, and the track and presenter share the one repository. The
 * returned presenter is set as the UI's callback, and the track is given the UI's select view.
 */
package magic.edit2

import android.view.View
import app.log3.MediaLog
import app.magic.MagicEffectEditBasePresenter
import app.magic.MagicEffectEditBaseUI
import app.magic.MagicEffectPresenter
import app.magic.MagicEffectRepository
import app.magic2.MagicEffectEditPresenter
import app.welralin.MagicEffectEditMultiVideoBaseUI
import app.welralin.MagicEffectEditMultiVideoRepository
import app.welralin.MagicEffectEditMultiVideoTrack
import app.welralin.MagicEffectEditMultiVideoPresenter
import com.dalveren.sz.sysalia.ui.activity.BaseActivity
import magic.edit.MagicEffectEditOneVideoBaseUI
import magic.edit.MagicEffectEditOneVideoRepository
import magic.edit.MagicEffectEditOneVideoTrack
import magic.edit.MagicEffectEditOneVideoPresenter

class MagicEffectEditFactory {
    companion object

    fun createEditor(
        activity: BaseActivity,
        rootView: View,
        isMultiVideo: Boolean
    ): MagicEffectPresenter {
        MediaLog.logDebug("MagicEffectEditFactory", "create, isMultiVideo: $isMultiVideo")
        val repository: MagicEffectRepository
        val editPresenter: MagicEffectEditPresenter
        val ui: MagicEffectEditBaseUI
        val presenter: MagicEffectEditBasePresenter

        // Both branches build in the same order because the track and presenter need the
        // repository and the presenter also needs the UI.
        if (isMultiVideo) {
            repository = MagicEffectEditMultiVideoRepository()
            editPresenter = MagicEffectEditMultiVideoTrack(activity, repository)
            ui = MagicEffectEditMultiVideoBaseUI(activity, rootView)
            presenter =
                MagicEffectEditMultiVideoPresenter(activity, ui, repository, editPresenter)
        } else {
            repository = MagicEffectEditOneVideoRepository()
            editPresenter = MagicEffectEditOneVideoTrack(activity, repository)
            ui = MagicEffectEditOneVideoBaseUI(activity, rootView)
            presenter =
                MagicEffectEditOneVideoPresenter(activity, ui, repository, editPresenter)
        }
        // This wiring runs after both branches, so the track and UI are linked the same way
        // whichever set was built.
        editPresenter.selectView = ui.magicSelectView
        ui.callback = presenter
        return presenter
    }
}
