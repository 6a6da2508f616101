/*
 * Works on the "apm_sg" preference store from SafelySpManager, opened with mode 0. Both methods do
 * nothing when getSafelySp returns null.
 */
package luban.toggle

import android.content.Context
import com.dalveren.foody.common.framework.sp.SafelySpManager

internal object ToggleStorage {
    fun clearToggles(context: Context) {
        SafelySpManager.getSafelySp("apm_sg", 0)?.let {
            ToggleConfig.reset(it)
        }
    }

    fun saveToggles(context: Context, toggle: ToggleConfig) {
        SafelySpManager.getSafelySp("apm_sg", 0)?.let {
            toggle.writeTo(it)
        }
    }
}
