/*
 * Binds the magic-effect edit presenter to an activity and a repository, adding no behaviour of
 * its own.
 */
package magic.edit

import app.magic.MagicEffectRepository
import app.magic2.MagicEffectEditPresenter
import com.dalveren.sz.sysalia.ui.activity.BaseActivity

class MagicEffectEditOneVideoTrack(activity: BaseActivity, repository: MagicEffectRepository) : MagicEffectEditPresenter(activity, repository)
