/*
 * Process-wide singleton that picks a settings intent factory and a popup permission checker once,
 * on first use, from the OS level and device brand. It then uses them to open the permission
 * settings screen and to answer whether background popups are allowed. When no branch assigns the
 * handlers, both stay null, so openSettings returns false and isPopupAllowed returns true.
 */
package popup.background

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import app.intent.DefaultIntentFactory
import app.intent.IntentFactory
import app.intent.MiuiIntentFactory
import app.intent.VivoIntentFactory
import app.log.LoggerFacade
import device.DeviceBrand
import permission2.MiuiBackgroundPopupChecker
import permission2.OverlayPermissionChecker
import permission2.PermissionChecker
import permission2.VivoBackgroundPopupChecker

object BackgroundPopupManager {

    private var settingsIntentProvider: IntentFactory? = null
    private var popupPermissionChecker: PermissionChecker? = null

    init {
        // From API 30 the brand is ignored and the generic overlay handlers always win.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            setDefaultHandlers()
        } else {
            when (DeviceBrand.brand) {
                "xiaomi" -> {
                    settingsIntentProvider = MiuiIntentFactory()
                    popupPermissionChecker = MiuiBackgroundPopupChecker()
                }

                "vivo" -> {
                    settingsIntentProvider = VivoIntentFactory()
                    popupPermissionChecker = VivoBackgroundPopupChecker()
                }

                else -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    setDefaultHandlers()
                }
            }
        }
    }

    private fun setDefaultHandlers() {
        settingsIntentProvider = DefaultIntentFactory()
        popupPermissionChecker = OverlayPermissionChecker()
    }

    fun openSettings(context: Context, requestCode: Int = 1): Boolean {
        // A missing factory or a null intent ends here with false.
        val intent = settingsIntentProvider?.createIntent(context) ?: return false

        // A non-Activity context has no task to launch into, so startActivity needs the new-task
        // flag.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        return try {
            // Only an Activity can return a result for requestCode; other contexts just start the
            // screen.
            if (context is Activity) {
                context.startActivityForResult(intent, requestCode)
            } else {
                context.startActivity(intent)
            }
            true
        } catch (e: Exception) {
            LoggerFacade.error(
                tag = "BackgroundPopupManager",
                msgProvider = { "requestPermission() >>> Exception while starting activity:$e" }
            )
            false
        }
    }

    // Without a device-specific checker the popup is treated as allowed
    fun isPopupAllowed(context: Context): Boolean {
        return popupPermissionChecker?.isPermissionGranted(context) ?: true
    }
}
