/*
 * Keeps the app's global configuration in memory, fetches it from a config API, and saves the raw
 * JSON in preferences so it can be restored the next time a manager is built. Construction
 * restores the saved JSON, and it fills the in-memory cache only if that cache is still empty.
 * requestConfigs starts a background fetch. The response is checked, parsed with Gson, cached and
 * saved, and then registered callbacks are told it completed; failures go only to callbacks that
 * implement ErrorCallback. awaitConfig suspends until the most recently started fetch finishes.
 */
package com.dalveren.foody.driver.global.config

import android.os.SystemClock
import androidx.annotation.VisibleForTesting
import androidx.annotation.WorkerThread
import androidx.core.content.edit
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import applog.AppLogger
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.dalveren.android.network.service.INetworkService
import com.dalveren.protocol.action.Errcode
import app.config4.BaseCallback
import app.config4.ConfigsResponse
import app.config4.DriverConfigApi
import app.config4.ErrorCallback
import app.error5.ErrorReporter as ExceptionReporter
import dispatchers.AppDispatchers
import app.errormonitor.AppErrorReporter
import app.config5.AppGlobalConfig
import java.net.UnknownHostException
import java.security.InvalidParameterException
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.common.LazyFactory
import kv.cache.PreferencesCache
import app.servicelocator.ServiceLoader
import timing.DurationReporter

class AppConfigManager {

    /**
     * Never null: if nothing has been fetched or restored, this returns the lazily built default
     * held in the companion, which every manager shares.
     */
    val config: AppGlobalConfig
        get() = cachedConfig.get() ?: loadDefaultConfig()

    /**
     * A concurrent queue, so callbacks can be added or removed on other threads while a
     * notification loop is running.
     */
    private val listeners = ConcurrentLinkedQueue<BaseCallback>()
    /**
     * Stays null until a restore or a fetched response succeeds.
     */
    private val cachedConfig = AtomicReference<AppGlobalConfig?>(null)
    private val gsonLazy = LazyFactory.create { GsonBuilder().create() }

    /**
     * Each requestConfigs call overwrites this, so awaitConfig waits only for the latest fetch.
     */
    private var fetchJob: Job? = null

    val gson: Gson get() = gsonLazy.value

    fun register(obr: BaseCallback, owner: LifecycleOwner? = null) {
        // A duplicate registration is ignored, so the lifecycle observer is attached only once for
        // each callback.
        if (!listeners.contains(obr)) {
            listeners.add(obr)
            owner?.lifecycle?.addObserver(object : LifecycleObserver {
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                fun onDestroyed() {
                    unregister(obr)
                }
            })
        }
    }

    fun unregister(obr: BaseCallback) {
        listeners.remove(obr)
    }

    @WorkerThread
    fun handleResponse(response: ConfigsResponse?) = response.also {
        if (response == null) {
            AppLogger.error(TAG) { "handleConfigsResponse() >>> empty http response body" }
            // The code -200 is used for a missing body here, and for empty data and parse failures
            // in parseResponse.
            notifyError(-200, "empty http response body")
        } else if (response.code != Errcode.OK.value) {
            // A non-OK response with a null code is reported with Errcode.UNKNOWN.
            notifyError(response.code ?: Errcode.UNKNOWN.value, response.msg)
        } else {
            parseResponse(response)
        }
    }

    private fun notifyError(code: Int, msg: String?) {
        listeners.forEach {
            // Callbacks that do not implement ErrorCallback are never told about failures.
            if (it is ErrorCallback) {
                it.onError(code, msg)
            }
        }
    }

    private fun notifyListeners() {
        listeners.forEach {
            it.onComplete()
        }
    }

    @WorkerThread
    private fun parseResponse(response: ConfigsResponse) {
        val rootJsonString = response.data
        if (rootJsonString.isNullOrEmpty()) {
            AppLogger.error(TAG) {
                "onResponseOK() >>> empty http response body"
            }
            notifyError(-200, "empty http response body")
            return
        }

        val parsedObject = try {
            AppLogger.debug(TAG) { "onResponseOK() >>> rootJsonString=$rootJsonString" }
            // Any exception is caught below, not only JSON syntax errors.
            gson.fromJson(rootJsonString, AppGlobalConfig::class.java)
        } catch (jse: Exception) {
            val t = "JsonSyntaxException while parsing Json data:$jse"
            AppLogger.warn(TAG) { "onResponseOK() >>> $t" }
            notifyError(-200, t)
            ExceptionReporter.reportNonFatal(jse)
            return
        }

        // If Gson yields null, the previous cached config stays in place, but the JSON is still
        // saved and listeners are still told the request completed.
        if (parsedObject != null) {
            cachedConfig.set(parsedObject)
            AppLogger.debug(TAG) { "onResponseOK() >>> set atomicAppGlobalConfig" }
        }
        // The edit extension applies asynchronously by default, so the value may reach disk after
        // the listeners are notified.
        cachePreference.edit {
            putString(CACHE_KEY_CONFIG, rootJsonString)
        }
        AppLogger.info(TAG) {
            "onResponseOK() >>> edit apply"
        }
        notifyListeners()
    }

    @Throws(InvalidParameterException::class, IllegalStateException::class)
    private fun fetchConfig(
        domain: String?,
        platform: Int,
        appVersion: String?,
    ): ConfigsResponse? = if (!domain.isNullOrEmpty()) {
        // If any step of the service lookup returns null, the method throws IllegalStateException,
        // which requestConfigsSafely catches.
        val api = ServiceLoader.getService(INetworkService::class.java)?.getRetrofitClient(
            domain
        )?.create(DriverConfigApi::class.java) ?: run {
            AppLogger.error(TAG) { "requestConfigs() >>> missing api service" }
            throw IllegalStateException("missing api service")
        }
        AppLogger.info(TAG) { "requestConfigs() >>> post api service job, domain:$domain, platform[$platform] appVersion[$appVersion]" }
        // execute() blocks the calling thread; when the HTTP call fails, body() is null and the
        // request is handled as an empty body.
        handleResponse(
            api.fetchConfigs(platform, appVersion).execute().body()
        )
    } else {
        AppLogger.error(TAG) { "requestConfigs() >>> Domain is empty" }
        throw InvalidParameterException("Domain is empty")
    }

    suspend fun requestConfigsSafely(
        domain: String?,
        platform: Int,
        appVersion: String?,
    ): ConfigsResponse? {
        // Every throwable is caught, including the two exceptions thrown by fetchConfig.
        return try {
            fetchConfig(
                domain, platform, appVersion
            )
        } catch (t: Throwable) {
            AppLogger.error(TAG) {
                "requestConfigsSafely() >>> Exception while requesting configs:$t"
            }
            if (t is UnknownHostException) {
                ExceptionReporter.reportNonFatal(t)
            }
            // Failures report "1"; any non-null response reports "0", even one that carries an
            // error code.
            AppErrorReporter.instance.reportGetAppConfig("1")
            null
        }.also {
            if (it != null) {
                AppErrorReporter.instance.reportGetAppConfig("0")
            }
        }
    }

    fun restoreConfig() {
        val start = SystemClock.elapsedRealtimeNanos()
        val json = readSavedConfigJson()
        val end = SystemClock.elapsedRealtimeNanos()
        AppLogger.debug("AppConfigManager") { "restoreAppGlobalConfig() >>> \n$json" }
        val startParse = SystemClock.elapsedRealtimeNanos()
        // Missing or malformed JSON gives a null config, and the method then returns early below.
        val config = runCatching { gson.fromJson(json, AppGlobalConfig::class.java) }.getOrNull()
        val endParse = SystemClock.elapsedRealtimeNanos()
        // Reading the preference and parsing the JSON are timed and reported separately.
        DurationReporter.INSTANCE.reportResumeDuration(start, end)
        DurationReporter.INSTANCE.reportLaunchDuration(startParse, endParse)
        AppLogger.debug("AppConfigManager") {
            "restore deserialize time cost ${
                TimeUnit.NANOSECONDS.toMicros(
                    endParse - startParse
                ) / 1000.0
            }"
        }
        config ?: return
        // compareAndSet keeps this from replacing a config that a fetch has already stored.
        cachedConfig.compareAndSet(null, config)
    }

    // Waits for a pending fetch, if any, before returning the current config.
    suspend fun awaitConfig(): AppGlobalConfig {
        val job = fetchJob ?: return config
        joinJob(job)
        return config
    }

    @VisibleForTesting
    suspend fun joinJob(job: Job) {
        // A job that has already finished returns at once, and a failing join is swallowed by
        // runCatching.
        if (job.isCompleted || job.isCancelled) return
        runCatching {
            job.join()
        }
    }

    fun requestConfigs(
        domain: String?,
        platform: Int,
        appVersion: String?,
    ) {
        // The job is launched in GlobalScope, so no caller's lifecycle cancels it.
        fetchJob = GlobalScope.launch(AppDispatchers.background()) {
            requestConfigsSafely(domain, platform, appVersion)
        }
    }

    fun readSavedConfigJson(): String? {
        return cachePreference.getString(CACHE_KEY_CONFIG, null)
    }

    companion object {
        private const val TAG = "AppConfigManager"
        private const val CACHE_KEY_CONFIG = "Config_Json_String"
        private val defaultConfigLazy = lazy { AppGlobalConfig() }
        fun loadDefaultConfig() = defaultConfigLazy.value

        private val cachePreference
            get() = PreferencesCache.instance.getPreferences("App_Config")
    }

    init {
        // Runs synchronously during construction, on the constructing thread. It comes after the
        // property initializers, so cachedConfig and gsonLazy already exist.
        restoreConfig()
    }
}
