/*
 * Turns a broadcast's string extras into a pop-up request. onReceive reads the priority, type,
 * absent, cancelable and popid extras. It builds a confirm dialog and a PopupConfig whose
 * callbacks only log. It then hands the config to an activity or dialog launcher, targeting the
 * current foreground activity.
 */
package app.dorrovik

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.ForegroundTracker
import app.log.LoggerFacade
import com.google.gson.JsonObject
import confirmdialog.ConfirmDialogParams
import pophelper.ActivityPopHelper
import pop.Pop
import pop.launch.ActivityPopLauncher
import pop.launch.BasePopLauncher
import pop.launch.DialogPopLauncher
import popup.PopupConfig

class PopDebugReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val priority = intent.getStringExtra("priority")
        val type = intent.getStringExtra("type")
        // Only the exact, case-sensitive string "true" sets the flag, so a missing extra or "TRUE"
        // leaves it false; cancelable below follows the same rule.
        var absent = if (intent.getStringExtra("absent").equals("true"))  true else false
        var cancelable = if (intent.getStringExtra("cancelable").equals("true")) true else false
        // A missing or blank extra, or the literal text "null", becomes a null pop id.
        val popId = intent.getStringExtra("popid").let { if (it.isNullOrBlank() || it == "null") null else it }

        LoggerFacade.info(TAG) {
            "[onReceive] priority=$priority type=$type absent=$absent cancelable=$cancelable popId=$popId"
        }

        // Priority "low" names NoConnectionDialog and "high" names GPSActivate; any other value,
        // including a missing extra, names AssignOrderDialog. popName below repeats this mapping,
        // so change both together.
        val message = "priority = $priority\n" +
                "name = ${
                    if (priority.equals("low")) {
                        "NoConnectionDialog"
                    } else if (priority.equals("high")) {
                        "GPSActivate"
                    } else "AssignOrderDialog"
                }"

        // Only type exactly "activity" picks ActivityPopLauncher; any other value, or none, uses
        // DialogPopLauncher.
        val launcher: BasePopLauncher = if (type.equals("activity")) ActivityPopLauncher() else DialogPopLauncher()

        // The type string doubles as the dialog title and the message above becomes its body, so a
        // missing type gives an empty title.
        val confirmDialogParams = ConfirmDialogParams(
            title = type ?: "",
            content = message,
            positiveText = "okok"
        )
        val popupConfig = PopupConfig(
            popName = if (priority.equals("low")) {
                "NoConnectionDialog"
            } else if (priority.equals("high")) {
                "GPSActivate"
            } else "AssignOrderDialog",
            data = confirmDialogParams,
            popId = popId,
            cancelable = cancelable,
            clickCallback = object : Pop.ClickCallback {
                // Each of the three callbacks only writes a debug log, describing the pop when it
                // is non-null.
                override fun onClick(pop: Pop?, persistPopId: Int, data: JsonObject?) {
                    LoggerFacade.debug(TAG) { "[onClick][${pop?.let { ActivityPopHelper.describe(it) }}] $persistPopId" }
                }
            },
            dismissCallback = object : Pop.DismissCallback {
                override fun onDismiss(pop: Pop?) {
                    LoggerFacade.debug(TAG) { "[onDismiss][${pop?.let { ActivityPopHelper.describe(it) }}]" }
                }
            },
            cancelCallback = object : Pop.CancelCallback {
                override fun onCancel(pop: Pop?) {
                    LoggerFacade.debug(TAG) { "[onCancel][${pop?.let { ActivityPopHelper.describe(it) }}]" }
                }
            },
            activity = ForegroundTracker.getCurrentActivity()
        )
        // The absent flag chooses showIfAbsent over show; both get the same config.
        if (absent) {
            launcher.showIfAbsent(popInfo = popupConfig)
        } else {
            launcher.show(popInfo = popupConfig)
        }
    }

    companion object {
        private const val TAG = "DorroVikDebugReceiver"
    }

}
