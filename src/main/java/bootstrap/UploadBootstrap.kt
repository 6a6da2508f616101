package bootstrap

import android.content.Context

/** Gives the upload SDK the application context, once. */
object UploadBootstrap {
    @Volatile
    var appContext: Context? = null
        private set

    @JvmStatic
    @Synchronized
    fun init(context: Context) {
        if (appContext == null) appContext = context.applicationContext ?: context
    }
}
