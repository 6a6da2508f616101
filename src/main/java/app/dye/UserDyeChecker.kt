/*
 * Decides whether the current user is selected for dyed logging by finding userId among the
 * configured dyeingLogConfig user ids. It observes LoginRepository and the config manager: onStop
 * takes the user id from the data store and onStart clears it, each then recomputing the volatile
 * dyed flag that isSelected returns, and onComplete recomputes with the stored id.
 */
package app.dye

import app.login.callbacks.LifecycleListener
import app.config4.ConfigHolder
import app.config4.ErrorCallback
import app.log.LoggerFacade
import app.logging2.Selectable
import app.login.LoginRepository

class UserDyeChecker : Selectable, LifecycleListener, ErrorCallback {

    var userId: Long? = null

    @Volatile
    var dyed = false

    init {
        LoginRepository.addObserver(this, true)
        ConfigHolder.configManager.register(this, null)
    }

    override fun onStart() {
        userId = null
        dyed = checkDyed()
    }

    override fun onStop() {
        userId = LoginRepository.getDataStore().getUserId()
        dyed = checkDyed()
    }

    @Synchronized
    fun checkDyed(): Boolean {
        // Without a user id the answer is false and config is not read, so after onStart the flag
        // is always false.
        val userId: Long = userId ?: return false
        for (id in ConfigHolder.configManager.config.dyeingLogConfig
            .userIds) {
            if (id != userId) {
                continue
            }
            LoggerFacade.info("UserIdDyedChecker") {
                "check dyed with userId return true. userId = $id."
            }
            return true
        }
        LoggerFacade.info("UserIdDyedChecker") {
            "check dyed with userId return false."
        }
        return false
    }

    override fun onComplete() {
        dyed = checkDyed()
    }

    override fun isSelected(): Boolean {
        return dyed

    }

    override fun onError(code: Int, message: String?) {

    }

    companion object
}
