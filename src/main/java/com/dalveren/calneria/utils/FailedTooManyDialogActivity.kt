/*
 * Shows a dialog from a context that may not be an activity by hosting it in its own activity.
 * launch serializes the CallAlternativeData to JSON in an intent extra. onCreate parses that extra
 * back and passes it to DialogManager.showFailedTooManyTimesDialog.
 */
package com.dalveren.calneria.utils

import android.content.Intent
import android.os.Bundle
import app.AppContextHolder
import app.actionsheet.DialogManager
import app.base2.BaseActivity2
import app.calneria.data.CallAlternativeData
import app.json.fromJsonStringType
import app.json.toJsonString

class FailedTooManyDialogActivity : BaseActivity2() {

    companion object {

        fun launch(phoneNumbers: CallAlternativeData) {
            AppContextHolder.accessor.apply {
                Intent(context, FailedTooManyDialogActivity::class.java).apply {
                    // Starting an activity needs this flag when the holder's context is not itself
                    // an activity.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    putExtra("K_FALL_BACK_NUMBERS", phoneNumbers.toJsonString())
                    context.startActivity(this)
                }
            }
        }
    }

    override fun finish() {
        super.finish()
        // Called after super.finish so closing this activity plays no transition animation.
        overridePendingTransition(0, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the extra is missing or fails to parse, the activity finishes and returns early, so
        // no dialog is shown.
        val phoneNumbers =
            intent.getStringExtra("K_FALL_BACK_NUMBERS")?.fromJsonStringType<CallAlternativeData>() ?: run {
                finish()
                return
            }
        DialogManager.showFailedTooManyTimesDialog(
            this,
            phoneNumbers
        )
    }
}
