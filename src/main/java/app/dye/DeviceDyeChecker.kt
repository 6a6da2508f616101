/*
 * Decides whether this device is selected for dyed logging by matching its cached device id
 * against the configured dyeingLogConfig device ids. The answer is computed as the dyed
 * initializer runs, before the init block registers with the config manager, and cached in the
 * volatile flag that isSelected returns; onComplete recomputes it, while onError keeps the old
 * value.
 */
package app.dye

import android.app.Application
import app.AppContextHolder
import app.config4.ConfigHolder
import app.config4.ErrorCallback
import app.device5.DeviceIdUtils
import app.log.LoggerFacade
import app.logging2.Selectable

class DeviceDyeChecker : Selectable, ErrorCallback {

    @Volatile
    var dyed = checkDyed()

    init {
        ConfigHolder.configManager.register(this, null)
    }

    @Synchronized
    fun checkDyed(): Boolean {
        // A null device id means not dyed, and config is not read.
        val deviceId: String =
            DeviceIdUtils.getDeviceIdWithCache(AppContextHolder.accessor.getAppContext() as Application)
                ?: return false
        for (id in ConfigHolder.configManager.config.dyeingLogConfig
            .deviceIds) {
            // Blank entries never match, even when the device id is blank too.
            if (id.isBlank() || deviceId.isBlank() || id != deviceId) {
                continue
            }
            LoggerFacade.info("DeviceIdDyedChecker") {
                "check dyed with deviceId return true. deviceId = $id."
            }
            return true
        }
        LoggerFacade.info("DeviceIdDyedChecker") {
            "check dyed with deviceId return false."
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
