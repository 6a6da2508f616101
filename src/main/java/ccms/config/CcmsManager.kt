/*
 * Saves and restores CcmsConfig2 settings through CcmsSpHelper. saveAsync runs the factory and
 * stamps the user id on the caller's thread, then writes on an IO dispatcher; saveSync writes on
 * the current thread.
 */
package ccms.config

import android.content.Context

import app.handler.SafeGlobalScope
import app.handler.toDispatcher

import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.threads.DispatchType

import kotlinx.coroutines.launch

internal object CcmsManager {

    fun saveAsync(context: Context, generateCcms: () -> CcmsConfig2, userId: String) {
        // The factory runs before launch, so its cost stays on the calling thread.
        val ccms = generateCcms()
        ccms.setUserId(userId)

        SafeGlobalScope.launch(DispatchType.IO.toDispatcher()) {
            LLog.d("CcmsApmConfigManager", "async save ccms config")
            saveSync(context, ccms, userId)
        }
    }

    fun initialize(context: Context) {
        CcmsSpHelper.restore(context)
    }

    fun saveSync(context: Context, ccms: CcmsConfig2, userId: String) {
        CcmsSpHelper.save(context, ccms, userId)
    }

}
