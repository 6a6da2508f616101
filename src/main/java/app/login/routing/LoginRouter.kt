package app.login.routing

import android.app.Activity
import androidx.annotation.MainThread
import app.login.LoginActionHandler
import app.model.LoginBackupData
import com.dalveren.foody.driver.login.ui.LoginActivity
import com.dalveren.foody.driver.login.viewmodule.LoginViewModule

/**
 * Singleton handler. Every call forwards to the interface's default bodies with this object as
 * receiver, so the behaviour lives in those bodies and this object holds no state.
 */
object LoginRouter : LoginActionHandler {

    fun attachViewModule(activity: LoginActivity, module: LoginViewModule) {
        navigateToLogin(activity, module)
    }

    fun bindActivity(activity: LoginActivity) {
        onStart(activity)
    }

    fun unbindActivity(activity: LoginActivity) {
        copyDriverInfo(activity)
    }

    @MainThread
    fun handleActivityResult(activity: Activity, backupData: LoginBackupData) {
        onEvent(activity, backupData)
    }
}
