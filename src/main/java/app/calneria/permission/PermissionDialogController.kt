/*
 * Gates microphone access for in-app calls, keeping a permission launcher and callback per
 * activity, keyed by the activity's toString(). An activity calls registerLauncher first.
 * checkPermission then either reports onGranted at once, if RECORD_AUDIO is held, or shows a
 * dialog that cannot be cancelled. The dialog's positive button either launches the request for
 * RECORD_AUDIO and READ_PHONE_STATE or opens the app's settings page. The result callback checks
 * again and reopens the dialog on denial, so the loop ends only on grant, cancel or a trip to
 * settings. unregisterLauncher drops both map entries for the activity.
 */
package app.calneria.permission

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import app.actionsheet.InAppCallUtils
import app.actionsheet.PermissionDialog
import app.dialog.DialogIds
import app.dialog.DialogStyles
import app.dialog.DialogTheme
import app.log.LoggerFacade
import com.dalveren.calneria.core.calllstate.VoipState
import calneria.call.InAppCallComponent
import java.lang.ref.WeakReference

class PermissionDialogController : InAppCallComponent {

    /**
     * Held weakly so the controller does not keep a closed dialog alive; it is used only to
     * dismiss the previous dialog before a new one is shown.
     */
    private var dialogRef: WeakReference<PermissionDialog>? = null

    /**
     * Shared by every activity using this controller. It turns true only when a launcher is
     * actually launched.
     */
    private var hasRequestedPermission = false

    /**
     * onGranted comes from checkPermission or the result callback, and onCancel from the dialog's
     * negative button.
     */
    interface PermissionAction {
        fun onGranted()
        fun onCancel()
    }

    /** key = activity.toString() */
    private val launchers = mutableMapOf<String, ActivityResultLauncher<Array<String>>>()
    /**
     * Has an entry only when registerLauncher received a non-null action, so lookups may return
     * null.
     */
    private val permissionActions = mutableMapOf<String, PermissionAction>()

    /**
     * Both are requested together, but only RECORD_AUDIO decides whether access counts as granted.
     */
    private var requiredPermissions = arrayOf(
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.READ_PHONE_STATE
    )

    fun registerLauncher(
        activity: AppCompatActivity,
        permissionAction: PermissionAction?,
    ) {
        // Unregisters any launcher already stored under this key before a new one replaces it.
        unregisterLauncher(activity)

        // AndroidX requires this registration before the activity reaches STARTED, so
        // registerLauncher must be called early in the activity's lifecycle.
        val launcher = activity.registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { isGranted -> handlePermissionResult(activity, permissionAction, this, isGranted) }

        launchers[activity.toString()] = launcher
        permissionAction?.let { permissionActions[activity.toString()] = it }
    }

    /**
     * Without a prior registerLauncher the dialog still appears, but no action is notified and the
     * positive button finds no launcher.
     */
    fun checkPermission(activity: Activity) {
        val activityKey = activity.toString()

        val permissionAction = permissionActions[activityKey]

        if (InAppCallUtils.hasPermission(activity, Manifest.permission.RECORD_AUDIO)) {
            permissionAction?.onGranted()
            return
        }

        this.showMicrophoneDialog(activity, permissionAction)
    }

    private fun showMicrophoneDialog(
        context: Activity,
        permissionAction: PermissionAction?,
    ) {
        // show dialog
        try {
            // Prevents stacked dialogs when this runs again after a denied result; a failing
            // dismiss is only logged.
            dialogRef?.get()?.dismiss()
        } catch (t: Throwable) {
            LoggerFacade.error("CalneRia[PermissionCheck]") { "showMicrophoneDialog() >>> $t" }
        }

        // Example: on the first attempt the flag is false, so the button reads "allow". After a
        // denial with no rationale offered, the flag is true and rationale is false, so it reads
        // "settings". After a plain first denial, rationale is true, so it stays "allow".
        val shouldGoToSettings = hasRequestedPermission && !InAppCallUtils.shouldShowPermissionRationale(
            context = context as Activity,
            permission = Manifest.permission.RECORD_AUDIO
        )

        val permissionDialogStyle = DialogTheme.default

        val dialog = PermissionDialog(context as Activity, permissionDialogStyle)
            .setText(DialogIds.titleId, DialogStyles.titleText)
            .setText(DialogIds.messageId, DialogStyles.messageText)
            .setText(DialogIds.negativeButtonId, DialogStyles.negativeText)
            .setText(DialogIds.positiveButtonId, if (shouldGoToSettings) DialogStyles.settingsText else DialogStyles.allowText)
            .setClickListener(DialogIds.negativeButtonId) { onDialogCancel(permissionAction, it) }
            .setClickListener(DialogIds.positiveButtonId) {
                onDialogButtonClick(
                    shouldGoToSettings,
                    context as Activity,
                    dialogController = this,
                    it
                )
            }

        // Together with the next line, this keeps outside touches and the back key from closing
        // the dialog, leaving only the two buttons.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.show()
        dialogRef = WeakReference(dialog)
        if (voipCaller.stateLiveData.value != VoipState.RINGING)
            LoggerFacade.error("CalneRia[PermissionCheck]") { "showMicrophoneDialog() >>> MAKE CALL NO MIC PERMISSION" }
    }

    /**
     * remove returns null for an unknown key, so nothing is unregistered then.
     */
    fun unregisterLauncher(activity: AppCompatActivity) {
        launchers.remove(activity.toString())?.unregister()
        permissionActions.remove(activity.toString())
    }

    companion object {
        /**
         * The result map is only logged. The decision rechecks RECORD_AUDIO directly, so a denied
         * READ_PHONE_STATE alone still counts as granted.
         */
        fun handlePermissionResult(
            context: AppCompatActivity,
            permissionAction: PermissionAction?,
            dialogController: PermissionDialogController,
            result: Map<String, Boolean>
        ) {
            LoggerFacade.info("CalneRia[PermissionCheck]") { "callback : isGranted $result" }

            if (InAppCallUtils.hasPermission(context, Manifest.permission.RECORD_AUDIO)) {
                permissionAction?.onGranted()
            } else {
                dialogController.showMicrophoneDialog(context, permissionAction)
            }
        }

        fun onDialogButtonClick(
            shouldGoToSettings: Boolean,
            context: Activity,
            dialogController: PermissionDialogController,
            v: View
        ) {
            if (shouldGoToSettings) {
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                val uri = Uri.fromParts("package", context.packageName, null)
                intent.data = uri

                context.startActivity(intent)
            } else {
                // Must match the key written by registerLauncher for the same activity instance.
                val activityKey = context.toString()
                val launcher = dialogController.launchers[activityKey]

                if (launcher != null) {
                    // Set before launching, so the dialog shown after a denial can switch to the
                    // settings button. If no launcher is found, it stays unchanged.
                    dialogController.hasRequestedPermission = true
                    launcher.launch(dialogController.requiredPermissions)
                } else {
                    LoggerFacade.info("CalneRia[PermissionCheck]") { "requestPermission: no launcher found for $activityKey" }
                }
            }
        }

        fun onDialogCancel(permissionAction: PermissionAction?, v: View?) {
            permissionAction?.onCancel()
        }
    }

}
