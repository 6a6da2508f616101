/*
 * Installs a context wrapper that applies the app's chosen language. Each wrap and each attach
 * first refreshes the locale of the application context. On Android N and above, a non-null
 * context is then replaced by a localized copy.
 */
package app.init4

import android.content.Context
import android.os.Build
import app.AppContextHolder
import app.language.LanguageManager
import inittask.BaseInitTask
import app.device5.ContextWrapperHolder

object LanguageInitTask : BaseInitTask("LanguageInitTask") {
    override fun run() {
        // Wrap contexts with the app's language configuration
        ContextWrapperHolder.contextWrapper = object : ContextWrapperHolder.ContextWrapper2 {
            override fun wrapContext(context: Context?): Context? {
                // Ensure appContext has the correct language configuration
                LanguageManager.refreshLocale(AppContextHolder.accessor.appContext)
                
                // Below Android N, and for a null context, the context is returned unchanged, so
                // only the app context refresh applies there.
                return if (context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    LanguageManager.createLocalizedContext(context)
                } else {
                    context
                }
            }

            override fun onAttachContext(context: Context) {
                // Ensure appContext has the correct language configuration
                LanguageManager.refreshLocale(AppContextHolder.accessor.appContext)
            }
        }
    }
}
