/*
 * Implements the UI module API with no behavior: each override returns at once, showing, hiding,
 * updating and saving nothing.
 */
package app.debugui

import android.app.Activity
import android.content.Context
import com.dalveren.luban.api.ui.UIModuleApi

class DebugPanelModule : UIModuleApi {
    override fun showFullLoadDetails(context: Context) {
    }

    override fun showApmDetails(context: Context, obj: Any?) {
    }

    /**
     * Always returns null, so callers of this module never get a cached value back.
     */
    override fun <T> getCache(key: String): T? {
        return null
    }

    override fun saveCache(key: String, obj: Any) {
    }

    override fun updateButton(buttonItem: DebugButtonItem) {
    }

    override fun updateMsg(key: String, msg: String) {
    }

    override fun updateStatus(key: String, Status: String) {
    }

    override fun showDebugWindow(activity: Activity?, requirePermission: Boolean) {
    }

    override fun hideDebugWindow() {
    }
}
