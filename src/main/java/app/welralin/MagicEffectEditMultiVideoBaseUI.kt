package app.welralin

import android.view.View
import app.magic.MagicEffectEditBaseUI
import com.dalveren.sz.sysalia.ui.activity.BaseActivity

/** The magic effect editor's UI for a multi-video edit. */
class MagicEffectEditMultiVideoBaseUI(activity: BaseActivity, rootView: View) : MagicEffectEditBaseUI(activity, rootView)
