/*
 * Configures and starts the SLC service. `run` passes a `TrackerConfig` whose getters read remote
 * config, `GlobalConfig`, the cached device id and the login store. Because they are functions,
 * each call from the service reads current values instead of a copy taken here. `initialize` must
 * be called before `start`, so the service has its config when it begins.
 */
package app.init4

import app.config4.ConfigHolder
import app.login.LoginRepository
import app.slc.SlcServiceHolder
import app.support2.GlobalConfig
import inittask.InitTask
import face.config.TrackerConfig
import app.device5.DeviceIdUtils

class SlcConfigTask : InitTask() {

    override fun run() {
        SlcServiceHolder.getService().initialize(object : TrackerConfig {

            override fun getProductLine(): String = "foody"

            // Both stage timeouts come straight from `slcConfig`, with no defaults or range checks
            // applied here.
            override fun getStageTwoTimeout(): Int = ConfigHolder.configManager.config.slcConfig.slcStageTwoTimeout

            override fun getStageOneTimeout(): Int = ConfigHolder.configManager.config.slcConfig.slcStageOneTimeout

            // failure count per trigger type, configs without a trigger type are skipped
            override fun getFailureCounts(): Map<Int, Int> = ConfigHolder.configManager.config.slcConfig.slcFailureConfig
                .filter { it.triggerType != null }
                .associate { it.triggerType!! to it.failureCounts }
                .toMutableMap()

            // Any environment other than exactly "live" is treated as "test", and the key pair
            // below follows the same rule.
            override fun getEnv(): String = if (GlobalConfig.environment == "live") "live" else "test"

            override fun getVersion(): String = "v6"

            override fun getAccessKey(): String = accessKey()

            override fun getRegion(): String = GlobalConfig.country

            // A missing cached device id is passed on as "", never as null.
            override fun getDeviceId(): String = DeviceIdUtils.getDeviceIdWithCache().orEmpty()

            override fun getSecretKey(): String = secretKey()

            override fun getUserId(): String = LoginRepository.dataStore.getUserId().toString()
        })
        SlcServiceHolder.getService().start()
    }

    /**
     * The access key and the secret key use the same live/test check as `getEnv`, so all three
     * stay consistent.
     */
    private fun accessKey() = if (GlobalConfig.environment == "live") {
        "LIVE_ACCESS_KEY_PLACEHOLDER"
    } else {
        "TEST_ACCESS_KEY_PLACEHOLDER"
    }

    private fun secretKey() = if (GlobalConfig.environment == "live") {
        "LIVE_SECRET_KEY_PLACEHOLDER"
    } else {
        "TEST_SECRET_KEY_PLACEHOLDER"
    }
}
