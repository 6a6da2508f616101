/*
 * On resume, logs and tracks a confirm, then returns the applied magic effect to the calling
 * activity as its result. It then closes that activity and posts a saved event.
 */
package magic.edit

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.magic.MagicEffectEditBasePresenter
import app.magic.MagicEffectRepository
import app.magic.MagicEffectView
import app.magic2.MagicEffectEditPresenter
import com.dalveren.sz.sysalia.ui.activity.BaseActivity
import events.EffectSavedEvent
import app.log3.MediaLog

class MagicEffectEditOneVideoPresenter(
    activity: BaseActivity,
    ui: MagicEffectView,
    repository: MagicEffectRepository,
    track: MagicEffectEditPresenter
) :
    MagicEffectEditBasePresenter(activity, ui, repository, track) {

    override fun onResume() {
        MediaLog.logDebug(
            TAG,
            "performConfirm, jobId: ${getMagicId()}, curMagic: ${repository.getAppliedMagic()?.name}"
        )
        tracker.reportMagicConfirm()
        // The applied effect goes back under the "magic_entity" key and may be null, since the log
        // line above reads it with a safe call.
        val intent = Intent().apply {
            putExtras(Bundle().apply {
                putParcelable("magic_entity", repository.getAppliedMagic())
            })
        }

        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()

        // Posted after the result is set and finish is requested, so subscribers hear of the save
        // once the result is already in place.
        org.greenrobot.eventbus.EventBus.getDefault().post(EffectSavedEvent())
    }

    companion object {
        private const val TAG = "MagicEffectEditOneVideoPresenter"
    }
}
