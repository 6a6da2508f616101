/*
 * Base activity that wraps its context with an optional global wrapper, hands runtime permission
 * results to a shared dispatcher, and sets up toolbars for a light immersive status bar. The
 * wrapper in ContextWrapperHolder is read twice. It wraps the base context at attach time, and it
 * is given the live activity on every resume.
 */
package app.base2

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.dalveren.android.foody.kit.ui.StatusBarHelper
import permission.PermissionResultDispatcher
import app.device5.ContextWrapperHolder

open class BaseActivity2 : AppCompatActivity() {
    /**
     * When immersion is supported, the toolbar is padded down by the status-bar height so its
     * title does not sit under the status bar. The toolbar then becomes the action bar.
     */
    fun adaptImmersion(toolbar: Toolbar, strTitle: String?) {
        val statusBarHelper: StatusBarHelper = StatusBarHelper
        statusBarHelper.setStatusBarMode(this, StatusBarHelper.MODE.LIGHT)
        toolbar.setTitle(strTitle)
        if (statusBarHelper.supportsImmersion()) {
            toolbar.setPadding(0, statusBarHelper.getStatusBarHeight(), 0, 0)
        }
        setSupportActionBar(toolbar)
    }

    override fun attachBaseContext(newBase: Context?) {
        val contextWrapper: ContextWrapperHolder.ContextWrapper2? = ContextWrapperHolder.contextWrapper
        if (contextWrapper != null) {
            super.attachBaseContext(contextWrapper.wrapContext(newBase))
        } else {
            super.attachBaseContext(newBase)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the permission names and grant results reach the dispatcher; the request code is
        // not passed on.
        PermissionResultDispatcher.dispatchResult(permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        val contextWrapper: ContextWrapperHolder.ContextWrapper2? = ContextWrapperHolder.contextWrapper
        if (contextWrapper != null) {
            // This runs on every resume, not only the first one, so the wrapper gets the activity
            // each time it returns to the foreground.
            contextWrapper.onAttachContext(this)
        }
    }
}
