package magic.edit

import android.view.View
import app.magic.MagicEffectEditBaseUI
import com.dalveren.sz.sysalia.ui.activity.BaseActivity

/** The magic effect editor's UI for a one-video edit. */
class MagicEffectEditOneVideoBaseUI(activity: BaseActivity, rootView: View) : MagicEffectEditBaseUI(activity, rootView)
