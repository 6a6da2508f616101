package app.init4

import app.config4.ConfigHolder
import inittask.InitTask

/**
 * Loads the remote config saved by the last run, so it is there before this run's request
 * returns; a config already fetched is kept.
 */
object RemoteConfigInitTask : InitTask("RemoteConfigInitTask") {
    override fun run() {
        ConfigHolder.getConfigManager().restoreConfig()
    }
}
