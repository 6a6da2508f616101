package abtsettings

import abtapi.AbTestEnvironment
import logging.AbtLog

/** The A/B-testing client's shared settings: the environment, the last seen snapshot of it, and its switches. */
object AbTestDebugConfig {
    @Volatile
    private var current: AbTestEnvironment? = null

    val config: AbTestEnvironment
        get() = checkNotNull(current) { "ABT config not set: call withConfig first" }

    fun setConfig(config: AbTestEnvironment) {
        current = config
    }

    /** The environment's fields as they stood at the last (re)load. */
    object SettingsSnapshot {
        var name = ""
        var version = ""
        var timestamp = 0L
        var host = ""
        var token = ""
        var appKey = ""
        var expireTime = 0L
        var region = ""
        var device = ""
        var language = ""
        var channel = ""
        var scene = ""
        var source = ""
        var enabled = false
    }

    object DebugMode {
        @Volatile
        var enabled = false
    }

    /** Whether experiments are polled from the server. */
    object PollSwitch {
        @Volatile
        var enabled = false
    }

    /** Whether tracking points get the experiment info. */
    object TrackingSwitch {
        @Volatile
        var enabled = false
    }

    object HostSwitch {
        @Volatile
        var host = ""
    }

    /** Debug mode: logs the settings the client runs with. */
    fun initialize() {
        with(SettingsSnapshot) {
            AbtLog.log("ABT", "debug: host=${HostSwitch.host}, poll=${PollSwitch.enabled}, tracking=${TrackingSwitch.enabled}, " +
                "name=$name, version=$version, region=$region, language=$language, device=$device, enabled=$enabled")
        }
    }
}
