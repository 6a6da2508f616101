package info

import android.content.Context

/**
 * The app-info component of module.factory.ComponentFactory; nothing reads from it yet.
 */
class AppInfo(val context: Context)
