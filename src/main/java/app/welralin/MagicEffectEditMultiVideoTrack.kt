package app.welralin

import com.dalveren.sz.sysalia.ui.activity.BaseActivity
import app.magic.MagicEffectRepository
import app.magic2.MagicEffectEditPresenter

/**
 * 特效的追踪
 **/
class MagicEffectEditMultiVideoTrack(
    activity: BaseActivity,
    repository: MagicEffectRepository,
) : MagicEffectEditPresenter(activity, repository)
