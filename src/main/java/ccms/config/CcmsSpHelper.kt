/*
 * Connects CcmsConfig2 to a private preference store from SafelySpManager. restore loads the
 * shared config from it, and save writes one config under a user id. Both do nothing when no store
 * is returned.
 */
package ccms.config

import android.content.Context

import com.dalveren.foody.common.framework.sp.SafelySpManager

internal object CcmsSpHelper {

    private const val SP_NAME = ""

    fun restore(context: Context) {
        SafelySpManager.getSafelySp(SP_NAME, Context.MODE_PRIVATE)?.let {
            CcmsConfig2.sharedConfig.load(it)
        }
    }

    fun save(context: Context, ccms: CcmsConfig2, userId: String) {
        SafelySpManager.getSafelySp(SP_NAME, Context.MODE_PRIVATE)?.let {
            ccms.saveTo(it, userId)
        }
    }

}
