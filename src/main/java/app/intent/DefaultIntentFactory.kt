package app.intent

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/** The system's "display over other apps" page for this app. */
class DefaultIntentFactory : IntentFactory {
    override fun createIntent(context: Context): Intent =
        Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:${context.packageName}"))
}
