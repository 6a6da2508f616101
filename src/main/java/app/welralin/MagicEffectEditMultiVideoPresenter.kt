/*
 * When resumed, finishes the multi-video magic effect edit. It logs the job id and applied magic,
 * reports the confirm through the tracker, and stores the applied magic in EditPageDataCache under
 * the magic id. It then returns RESULT_OK with has_edit set to true and finishes the activity.
 */
package app.welralin

import android.app.Activity
import android.content.Intent
import com.dalveren.sz.sysalia.ui.activity.BaseActivity
import app.magic.MagicEffectEditBasePresenter
import app.magic.MagicEffectRepository
import app.magic.MagicEffectView
import app.magic2.MagicEffectEditPresenter
import app.log3.MediaLog
import app.pageedit.EditPageDataCache

class MagicEffectEditMultiVideoPresenter(
    activity: BaseActivity,
    ui: MagicEffectView,
    repository: MagicEffectRepository,
    track: MagicEffectEditPresenter,
) : MagicEffectEditBasePresenter(activity, ui, repository, track) {

    override fun onResume() {
        MediaLog.logDebug(
            TAG, "performConfirm, jobId: ${getMagicId()}, " +
                    "curMagic: ${repository.getAppliedMagic()?.name}"
        )
        tracker.reportMagicConfirm()

        // Written before setResult and finish, so the cached magic effect is in place before the
        // activity returns its result.
        EditPageDataCache.getInstance()
            .setMagicEffect(
                getMagicId().orEmpty(), repository.getAppliedMagic()
            )
        val data = Intent()
        data.putExtra("has_edit", true)
        activity.setResult(Activity.RESULT_OK, data)
        activity.finish()
    }

    companion object {
        private const val TAG = "MagicEffectEditMultiVideoPresenter"
    }
}
