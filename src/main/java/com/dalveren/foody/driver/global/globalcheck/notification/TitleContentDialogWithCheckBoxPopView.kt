/*
 * Builds a dialog view from an OrderCompleteInfo and wires its buttons to report a result for the
 * given Pop, optionally finishing the host activity. A checkbox saves its state under the pop's
 * name in its own preferences store. The view registers itself as an observer of the activity's
 * lifecycle, and only sets its layout as content when onActivityLeave is called.
 */
package com.dalveren.foody.driver.global.globalcheck.notification

import android.content.SharedPreferences
import android.view.LayoutInflater
import android.view.View
import app.common.setThrottledClickHandler
import app.databinding.PermissionCheckPopBinding
import pop.Pop
import app.tasks2.ActivityObserver
import app.tasks2.BasePopTask
import pophelper.ActivityPopHelper
import order.OrderCompleteInfo
import kv.cache.PreferencesCache

class TitleContentDialogWithCheckBoxPopView(
    pop: Pop,
    dialogInfo: OrderCompleteInfo,
    activity: BasePopTask
) : ActivityObserver {
    /**
     * Shared store whose keys are pop names and whose values are the checkbox state.
     */
    private val preferences: SharedPreferences =
        PreferencesCache.getPreferences("DialogShowStatusKV")
    private val binding: PermissionCheckPopBinding =
        PermissionCheckPopBinding.inflate(LayoutInflater.from(activity))

    init {
        with(binding) {
            // A blank title hides the title row instead of showing an empty line.
            titleText.visibility = if (dialogInfo.title.isNotBlank()) View.VISIBLE else View.GONE

            titleText.text = dialogInfo.title
            messageText.text = dialogInfo.content
            // With blank button text, the button keeps its layout defaults and gets no click
            // handler.
            if (dialogInfo.positiveText.isNotBlank()) {
                positiveButton.text = dialogInfo.positiveText
                positiveButton.setThrottledClickHandler {
                    // -1 reports the positive button
                    ActivityPopHelper.notifyPopResult(pop, -1)
                    if (dialogInfo.closeActivityOnClick) {
                        // The activity finishes only after the result has been reported.
                        activity.finish()
                    }
                }
            }

            if (dialogInfo.negativeText.isNotBlank()) {
                negativeButton.text = dialogInfo.negativeText
                negativeButton.setThrottledClickHandler {
                    // -2 reports the negative button
                    ActivityPopHelper.notifyPopResult(pop, -2)
                    if (dialogInfo.closeActivityOnClick) {
                        activity.finish()
                    }
                }
            }

            // The checkbox state is stored under the pop's name
            val popName = pop.popInfo().popName
            // apply() writes in the background, and each toggle overwrites the previous value for
            // this pop.
            notShowAgainBox.setOnCheckedChangeListener { _, isChecked ->
                preferences.edit().putBoolean(popName, isChecked).apply()
            }
        }

        activity.lifecycle.addObserver(this)
    }

    override fun onActivityLeave(activity: BasePopTask) {
        activity.setContentView(binding.root)
    }

    companion object
}
