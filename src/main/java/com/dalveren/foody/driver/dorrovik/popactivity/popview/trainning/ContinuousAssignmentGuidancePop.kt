/*
 * Shows a full-screen guidance dialog whenever the observed activity is left, and hides it again
 * on entering; pressing its button finishes the activity passed to the constructor.
 */
package com.dalveren.foody.driver.dorrovik.popactivity.popview.trainning

import android.app.Activity
import pop.Pop
import app.tasks2.ActivityObserver
import app.tasks2.BasePopTask

class ContinuousAssignmentGuidancePop(
    pop: Pop,
    activity: Activity
) : ActivityObserver {

    /**
     * The dialog is built once, here, and reused for every later leave and enter.
     */
    private val dialog: GuidanceDialog = GuidanceDialog.Builder()
        .setClickListener { activity.finish() }
        .create(activity)

    override fun onActivityEnter(activity: BasePopTask) {
        if (dialog.isShowing) dialog.dismiss()
    }

    override fun onActivityLeave(activity: BasePopTask) {
        dialog.show()
    }
}
