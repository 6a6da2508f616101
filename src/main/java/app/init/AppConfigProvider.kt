package app.init

import android.content.Context

/**
 * What a task provider's stages receive: the application context the init manager was started
 * with. The run* and toTaskGroup helpers in InitTaskKt take it as their receiver.
 */
class AppConfigProvider(val context: Context? = null)
