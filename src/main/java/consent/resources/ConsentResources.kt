/*
 * Supplies consent screens with strings, asset paths and asset checks, all read through an
 * application context that is fetched on first use and then reused.
 */
package consent.resources

import android.content.Context
import androidx.annotation.StringRes
import app.AppContextHolder

abstract class ConsentResources {

    private val contextLazy = lazy { AppContextHolder.appContext }

    val context: Context
        get() = contextLazy.value

    fun getString(@StringRes resId: Int): String {
        return context.getString(resId)
    }

    fun consentPath(name: String): String {
        return "consents/th/$name"
    }

    companion object

    fun isAssetPresent(fileDir: String): Boolean {
        // Opening and at once closing the asset proves it exists; any exception, such as a missing
        // file, gives false instead of propagating.
        return runCatching { context.resources.assets.open(fileDir).use { } }.isSuccess
    }
}
