package com.dalveren.react.sdk

import android.app.Activity
import android.app.Application
import com.dalveren.react.sdk.config.IReactInitListener
import com.dalveren.react.sdk.config.ReactInterface
import com.dalveren.react.sdk.packagemanager.app.AppRecord
import com.dalveren.react.sdk.reactmanager.ReactManagerService
import com.dalveren.react.sdk.reactmanager.ReactRuntime
import com.dalveren.react.sdk.util.BGThreadUtil
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.google.gson.JsonParser
import okhttp3.Request
import java.util.concurrent.ConcurrentHashMap

/**
 * The React SDK: holds what the app handed it at init (ReactInterface), the mini app bundles it
 * knows (shipped in the APK, or newer ones the update manifest names), and one ReactRuntime per
 * mini app.
 */
object ReactSDK {
    private var initListener: IReactInitListener? = null
    private var application: Application? = null
    var reactInterface: ReactInterface? = null
        private set
    private val records = LinkedHashMap<String, AppRecord>()
    private val runtimes = ConcurrentHashMap<String, ReactRuntime>()

    /** Newest versions the update manifest offers, by app name. */
    val availableUpdates = ConcurrentHashMap<String, Int>()

    val appRecords: List<AppRecord>?
        get() = synchronized(records) { records.values.toList() }

    fun setReactInitListener(listener: IReactInitListener?) {
        initListener = listener
    }

    fun init(application: Application, reactInterface: ReactInterface) {
        initListener?.beforeReactInit()
        this.application = application
        this.reactInterface = reactInterface
        ReactManagerService.init(application)
        synchronized(records) {
            records.clear()
            for (version in reactInterface.getAppVersionsInApk()) {
                records[version.name] = AppRecord(version.name, version.version)
            }
        }
        initListener?.onReactReady()
    }

    fun getAppRecord(appName: String): AppRecord? = synchronized(records) { records[appName] }

    /** The runtime of [appName]; null before init. An app without a record runs its APK copy. */
    fun forkReactRuntime(appName: String): ReactRuntime? {
        val app = application ?: return null
        return runtimes.getOrPut(appName) {
            ReactRuntime(app, getAppRecord(appName) ?: AppRecord(appName, 0), reactInterface)
        }
    }

    /** Asks the update manifest for newer bundles, when hot update is on. */
    fun checkUpdate() {
        val ri = reactInterface ?: return
        val config = ri.getHotUpdateConfig()
        if (!config.isEnableHotUpdate()) return
        BGThreadUtil.post(Runnable {
            try {
                val client = ri.createOkHttpClientBuilder().build()
                client.newCall(Request.Builder().url(config.getManifestUrl()).build()).execute().use { response ->
                    val body = response.body?.string() ?: return@use
                    val manifest = JsonParser.parseString(body).asJsonObject
                    for ((name, value) in manifest.entrySet()) {
                        val version = value.asInt
                        if (version > (getAppRecord(name)?.version ?: -1)) {
                            availableUpdates[name] = version
                        }
                    }
                }
            } catch (e: Exception) {
                ri.getLog().e("ReactSDK", "checkUpdate failed", e)
            }
        })
    }

    fun openDebugActivity(activity: Activity) {
        runtimes["main"]?.instanceManager?.showDevOptionsDialog()
    }

    /** Sends an event to the JS of every running mini app. */
    fun emitJsEventToAll(eventName: String, params: Any?) {
        for (runtime in runtimes.values) {
            runtime.currentReactContext
                ?.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                ?.emit(eventName, params)
        }
    }
}
