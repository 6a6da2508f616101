/*
 * Gives callers A/B-test experiment parameters and tracking info from an AbtRepository, and
 * controls its config reloads and polling. Every public call catches exceptions and logs them
 * rather than throwing. The Builder writes its settings into the shared AbTestDebugConfig object
 * as each method is called, not at build time: the config, the SettingsSnapshot and the switches.
 * It then fills in default network, store and parser objects. Later, checkConfigChanged compares
 * AbTestDebugConfig.config against the snapshot the builder seeded to decide whether to reload and
 * fetch.
 */
package app.abt

import android.content.Context
import abtesting.ABTestingStore
import abtapi.AbTestEnvironment
import storage.AbTestStore
import abtapi.ConfigConvertor
import abtapi.ConfigNetwork
import abtsettings.AbTestDebugConfig
import logging.AbtLog
import json.DefaultJsonParser
import network.DefaultNetworkClient
import org.json.JSONObject

class AbtManager(
    network: ConfigNetwork,
    dataStore: AbTestStore,
    convertor: ConfigConvertor
) {
    /**
     * The repository is created on the first getRepository call, not in the constructor; Kotlin's
     * default lazy initialisation is synchronized, so concurrent first calls build it once.
     */
    private val repository: Lazy<AbtRepository> = lazy {
        AbtRepository(
            network, dataStore, convertor
        )
    }

    fun getRepository() = repository.value

    /**
     * Passes a period of 0 to schedulePolling, so whether polling starts or stops still depends on
     * PollSwitch.
     */
    fun refresh() = schedulePolling(0L)

    /**
     * Scans dimensions in order and returns the parameter of the first experiment whose name
     * equals key, and that parameter may itself be null. defaultValue comes back when nothing
     * matches, when there are no dimensions, or when any step throws.
     */
    fun getExperimentParameter(
        key: String,
        defaultValue: String
    ): String? {
        try {
            getRepository().getDimensions()?.forEach {
                if (it.getExperiments()?.isNotEmpty() == true) {
                    for (i in 0 until it.getExperiments().size) {
                        // a missing entry or name aborts the lookup and yields the default value
                        val matches = it.getExperiments()[i]?.getName()?.equals(key)
                        if (matches!!) {
                            return it.getExperiments()[i]?.getParameter()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            AbtLog.error("ABT", " get config error:" + e.message)
        }
        return defaultValue
    }

    /**
     * Yields an empty JSONObject when the repository call throws.
     */
    fun getTrackInfo(pointId: String?): JSONObject {
        var context = JSONObject()
        try {
            context = getRepository().getTrackInfo(pointId)
        } catch (e: Exception) {
            AbtLog.error("ABT", " get track info error:" + e.message)
        }
        return context
    }

    /**
     * Only token, timestamp, expire time, device, host and the enabled flag decide a reload; name,
     * version, appKey, region and language are copied only when one of those six differs. For
     * example, a change to language alone triggers no reload and leaves the snapshot's language
     * stale.
     */
    fun checkConfigChanged() {
        try {
            /**
             * general configuration same check.
             * if config token, timestamp, expire time, device, host and enabled flag are same,
             * no need to refresh
             */
            if (AbTestDebugConfig.config.token.orEmpty() != AbTestDebugConfig.SettingsSnapshot.token
                || (AbTestDebugConfig.config.timestamp ?: 0L) != AbTestDebugConfig.SettingsSnapshot.timestamp
                || (AbTestDebugConfig.config.expireTime ?: 0L) != AbTestDebugConfig.SettingsSnapshot.expireTime
                || AbTestDebugConfig.config.device.orEmpty() != AbTestDebugConfig.SettingsSnapshot.device
                || AbTestDebugConfig.config.host.orEmpty() != AbTestDebugConfig.SettingsSnapshot.host
                || AbTestDebugConfig.config.enabled != AbTestDebugConfig.SettingsSnapshot.enabled
            ) {
                // The snapshot is updated before reloading, so a failed reload or fetch below is
                // not retried on the next call for the same config.
                AbTestDebugConfig.SettingsSnapshot.name =
                    AbTestDebugConfig.config.name.orEmpty()
                AbTestDebugConfig.SettingsSnapshot.version =
                    AbTestDebugConfig.config.version.orEmpty()
                AbTestDebugConfig.SettingsSnapshot.timestamp =
                    AbTestDebugConfig.config.timestamp ?: 0L
                AbTestDebugConfig.SettingsSnapshot.host =
                    AbTestDebugConfig.config.host.orEmpty()
                AbTestDebugConfig.SettingsSnapshot.token =
                    AbTestDebugConfig.config.token.orEmpty()
                AbTestDebugConfig.SettingsSnapshot.appKey =
                    AbTestDebugConfig.config.appKey.orEmpty()
                AbTestDebugConfig.SettingsSnapshot.expireTime =
                    AbTestDebugConfig.config.expireTime ?: 0L
                AbTestDebugConfig.SettingsSnapshot.region =
                    AbTestDebugConfig.config.region.orEmpty()
                AbTestDebugConfig.SettingsSnapshot.device =
                    AbTestDebugConfig.config.device.orEmpty()
                AbTestDebugConfig.SettingsSnapshot.language =
                    AbTestDebugConfig.config.language.orEmpty()
                AbTestDebugConfig.SettingsSnapshot.enabled =
                    AbTestDebugConfig.config.enabled
                AbtLog.info("ABT", "config truly changed, need to reload configs")
                // Reload runs before fetch, so the fetch works from the reloaded state.
                getRepository().reloadConfigs()
                getRepository().fetchConfigs()
            }

            // In debug mode, initialize runs on every call, whether or not the config changed.
            if (AbTestDebugConfig.DebugMode.enabled) {
                /**
                 * debug configurations check.
                 */
                AbTestDebugConfig.initialize()
            }
        } catch (e: Exception) {
            AbtLog.warn("ABT", e.message.toString())
        }
    }

    /**
     * period is forwarded to startPolling unchanged; when PollSwitch is off, polling is stopped
     * and period is ignored.
     */
    fun schedulePolling(period: Long) {
        try {
            if (AbTestDebugConfig.PollSwitch.enabled) {
                getRepository().startPolling(period)
            } else {
                getRepository().stopPolling()
            }
        } catch (e: Exception) {
            AbtLog.warn("ABT", e.message.toString())
        }
    }

    class Builder {
        private var config: AbTestEnvironment? = null
        private var network: ConfigNetwork? = null
        private var dataStore: AbTestStore? = null
        private var convertor: ConfigConvertor? = null
        private var context: Context? = null

        /**
         * Sets global state immediately and seeds the snapshot from this same config, so the first
         * checkConfigChanged sees no difference unless AbTestDebugConfig.config changes
         * afterwards.
         */
        fun withConfig(config: AbTestEnvironment) = apply {
            this.config = config
            AbTestDebugConfig.setConfig(config)
            with(AbTestDebugConfig.SettingsSnapshot) {
                name = config.name.orEmpty()
                version = config.version.orEmpty()
                timestamp = config.timestamp ?: 0L
                host = config.host.orEmpty()
                token = config.token.orEmpty()
                appKey = config.appKey.orEmpty()
                expireTime = config.expireTime ?: 0L
                region = config.region.orEmpty()
                device = config.device.orEmpty()
                language = config.language.orEmpty()
                channel = config.getChannel().orEmpty()
                scene = config.scene.orEmpty()
                source = config.source.orEmpty()
                enabled = config.enabled
            }
        }

        /**
         * Passing null installs DefaultNetworkClient right away, which skips the host check that
         * build applies when no network was set.
         */
        fun withNetwork(impl: ConfigNetwork?) = apply {
            this.network = impl ?: DefaultNetworkClient()
        }

        fun withDataStore(impl: AbTestStore?) = apply {
            // Passing null dereferences context, so withContext must be called first or a
            // NullPointerException is thrown.
            this.dataStore = impl ?: ABTestingStore(context!!)
        }

        fun withContext(context: Context) = apply {
            this.context = context.applicationContext!!
        }

        fun withDebug(debug: Boolean) = apply {
            AbTestDebugConfig.DebugMode.enabled = debug
        }

        fun withFeature(enable: Boolean) = apply {
            AbTestDebugConfig.TrackingSwitch.enabled = enable
        }

        fun withHost(host: String) = apply {
            AbTestDebugConfig.HostSwitch.host = host
        }

        fun withToggle(toggle: Boolean) = apply {
            AbTestDebugConfig.PollSwitch.enabled = toggle
        }

        fun build(): AbtManager {

            // Without withConfig, build always fails, before any default is created.
            config ?: throw Exception(
                "ABT" +
                        "config must be provided host info by " +
                        "invoking method withConfig"
            )
            // The host check applies only when no network was supplied; withHost must have set a
            // non-empty host beforehand.
            if (network == null) {
                if (AbTestDebugConfig.HostSwitch.host.isEmpty()) throw Exception(
                    "ABT" +
                            "Default Network needs provide host info by " +
                            "invoking method withHost"
                )
                network = DefaultNetworkClient()
            }
            if (dataStore == null) {
                // When no store was given, context must have been set via withContext, or this
                // throws.
                dataStore = ABTestingStore(context!!)
            }
            if (convertor == null) {
                convertor = DefaultJsonParser()
            }
            // Mirrors the debug initialisation that checkConfigChanged repeats on each call.
            if (AbTestDebugConfig.DebugMode.enabled) {
                AbTestDebugConfig.initialize()
            }
            return AbtManager(
                network!!,
                dataStore!!,
                convertor!!
            )
        }
    }
}
