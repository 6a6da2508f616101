package app.intent

import android.content.Context
import android.content.Intent

/** MIUI's permission editor for this app (where background pop-ups are allowed). */
class MiuiIntentFactory : IntentFactory {
    override fun createIntent(context: Context): Intent =
        Intent("miui.intent.action.APP_PERM_EDITOR")
            .setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity")
            .putExtra("extra_pkgname", context.packageName)
}
