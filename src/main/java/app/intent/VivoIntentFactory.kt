package app.intent

import android.content.Context
import android.content.Intent

/** Vivo's permission page for this app (where background pop-ups are allowed). */
class VivoIntentFactory : IntentFactory {
    override fun createIntent(context: Context): Intent =
        Intent()
            .setClassName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity")
            .putExtra("packagename", context.packageName)
}
