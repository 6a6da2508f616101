package app.abt

import abtapi.ConfigConvertor
import abtapi.ConfigNetwork
import abtsettings.AbTestDebugConfig
import logging.AbtLog
import org.json.JSONArray
import org.json.JSONObject
import storage.AbTestStore
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/** One experiment the server put the user in: its name and the parameter the app reads. */
class AbtExperiment {
    private var name: String? = null
    private var parameter: String? = null

    fun getName() = name

    fun getParameter() = parameter
}

/** A group of experiments. */
class AbtDimension {
    private var name: String? = null
    private var experiments: List<AbtExperiment?>? = null

    fun getName() = name

    fun getExperiments(): List<AbtExperiment?> = experiments.orEmpty()
}

/** The server's answer, as kept in the store under [AbtRepository.DATA_KEY]. */
class AbtData {
    var dimensions: List<AbtDimension>? = null
}

/**
 * Holds the user's experiments: fetched from the A/B-testing host with the environment's fields,
 * kept in the store so the last answer serves until the next fetch, and refetched while polling.
 */
class AbtRepository(
    private val network: ConfigNetwork,
    private val dataStore: AbTestStore,
    private val convertor: ConfigConvertor
) {
    companion object {
        const val DATA_KEY = "Data"
        const val PATH = "/api/abtest/get_client_experiments"
    }

    @Volatile
    private var data: AbtData? = null
    private val scheduler = Executors.newSingleThreadScheduledExecutor()
    private var polling: ScheduledFuture<*>? = null

    init {
        reloadConfigs()
    }

    fun getDimensions(): List<AbtDimension>? = data?.dimensions

    /** The experiments a tracking point reports; empty while tracking is off. */
    fun getTrackInfo(pointId: String?): JSONObject {
        val info = JSONObject()
        if (!AbTestDebugConfig.TrackingSwitch.enabled) return info
        val experiments = JSONArray()
        getDimensions()?.forEach { dimension ->
            dimension.getExperiments().filterNotNull().forEach {
                experiments.put(JSONObject().put("name", it.getName()).put("parameter", it.getParameter()))
            }
        }
        return info.put("point_id", pointId).put("experiments", experiments)
    }

    /** Reads the experiments last stored. */
    fun reloadConfigs() {
        data = parse(dataStore.load(DATA_KEY, ""))
    }

    /** Asks the host for the user's experiments; an answer replaces the stored one. */
    fun fetchConfigs() {
        val host = AbTestDebugConfig.HostSwitch.host.trimEnd('/')
        network.post(host + PATH, null, AbTestDebugConfig.config.toParams(), object : ConfigNetwork.HttpCallback {
            override fun onSuccess(response: String) {
                val fetched = parse(response) ?: return
                dataStore.store(DATA_KEY, response)
                data = fetched
            }

            override fun onError(message: String?) {
                AbtLog.warn("ABT", "fetch configs failed: $message")
            }
        })
    }

    /** Fetches now, then every [period] ms when it is above zero. */
    @Synchronized
    fun startPolling(period: Long) {
        polling?.cancel(false)
        polling = if (period > 0) {
            scheduler.scheduleWithFixedDelay({ fetchConfigs() }, 0, period, TimeUnit.MILLISECONDS)
        } else {
            scheduler.schedule({ fetchConfigs() }, 0, TimeUnit.MILLISECONDS)
        }
    }

    @Synchronized
    fun stopPolling() {
        polling?.cancel(false)
        polling = null
    }

    private fun parse(json: String?): AbtData? = if (json.isNullOrEmpty()) null else try {
        convertor.fromJson(json, AbtData::class.java)
    } catch (e: Exception) {
        AbtLog.error("ABT", "bad configs: " + e.message)
        null
    }
}
