/*
 * Wraps the device risk SDK in a singleton whose init builds the SDK once and only then resumes
 * initCondition. The token and seed accessors check that condition and return null or false until
 * it resumes. SDK callbacks record the last error and readiness and call checkRisk, which runs on
 * the IO dispatcher and, under a mutex, compares the SDK's current risk list with the cached risks
 * set, writing each change to KeyValueStore as a boolean flag. Non-blank risk tokens, whether
 * fetched or delivered by callback, are stored as the device fingerprint on a background
 * coroutine.
 */
package app.security.sps

import android.os.SystemClock
import android.util.Log
import androidx.annotation.WorkerThread
import app.AppContextHolder
import app.config4.ConfigHolder
import app.coroutine.AppDispatchers
import app.log.LoggerFacade
import app.storage.KeyValueStore
import app.support2.GlobalConfig
import app.support2.SupportConfig
import com.dalveren.apm.base.thread.WaitCondition
import com.dalveren.shpssdk.SHPSSDK
import com.dalveren.shpssdk.SPSCallback
import com.dalveren.shpssdk.SPSType
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object SpsSecurity {
    /**
     * Set by the compare-and-set in init, so at most one caller ever reaches buildSdk.
     */
    private val initStarted = AtomicBoolean()
    /**
     * Resumed by init right after buildSdk returns. The accessors read hasResume without waiting,
     * while awaitDeviceFingerPrint suspends on check().
     */
    private val initCondition = WaitCondition()
    /**
     * Written only by the isReady callback and read only for the diagnostic warning in
     * handleRiskToken.
     */
    @Volatile var ready = false
    /**
     * Set by the failure callbacks and cleared on token success, so the empty-token warning shows
     * the most recent SDK error, or "null" if none.
     */
    @Volatile private var lastError: String? = null
    /**
     * Evaluated once, when the object is first touched. It is null if the SDK was not initialised
     * at that moment and is never refreshed afterwards.
     */
    val initialRiskToken: String? =
        SHPSSDK.getInstance().let {
            if (it.isInitialised) it.getRiskToken(AppContextHolder.get()) else null
        }
    /**
     * Cache of risk types last reported as present. Inside this object it is read and changed only
     * under mutex, and it decides which flags checkRisk flips.
     */
    val risks = HashSet<SPSType>()
    private val mutex = Mutex()

    /**
     * 注册 seed 信息
     */
    @WorkerThread
    fun plantSeed2(
        uid: String,
        sessionId: String,
        seed: String,
    ): Boolean {
        // Reads hasResume without suspending, so a call made before init finishes returns false at
        // once instead of blocking the worker thread.
        return if (initCondition.hasResume) {
            SHPSSDK.getInstance().plantSeed(uid, sessionId, seed)
        } else {
            LoggerFacade.debug("SPS#$TAG") {
                "[plantSeed] before init"
            }
            false
        }
    }

    /**
     * risk token, null before init
     */
    @WorkerThread
    fun getDeviceFingerPrint(): String? {
        return if (initCondition.hasResume) {
            fetchDeviceFingerPrint()
        } else {
            LoggerFacade.debug("SPS#$TAG") {
                "[getDeviceFingerPrint] before init"
            }
            null
        }
    }

    /**
     * long token, null before init
     */
    @WorkerThread
    fun getLongToken2(): String? {
        return if (initCondition.hasResume) {
            SHPSSDK.getInstance().longToken
        } else {
            LoggerFacade.debug("SPS#$TAG") {
                "[getLongToken] before init"
            }
            null
        }
    }

    /**
     * short token, null before init
     */
    @WorkerThread
    fun getShortDeviceFingerPrint(): String? {
        return if (initCondition.hasResume) {
            fetchShortFingerPrint()
        } else {
            LoggerFacade.debug("SPS#$TAG") {
                "[getShortDeviceFingerPrint] before init"
            }
            null
        }
    }

    /**
     * init sps sdk library
     */
    @WorkerThread
    fun init() {
        // The two cancel checks run before the compare-and-set, so a call refused by the config
        // switch or the privacy reminder leaves initStarted false and a later call can still
        // initialise.
        if (!ConfigHolder.configManager.config.securityInitEnable) {
            LoggerFacade.info("SPS#$TAG") { "[init] cancel: switch closed" }
            return
        }
        if (GlobalConfig.instance.isShowReminder) {
            LoggerFacade.info("SPS#$TAG") {
                "[init] cancel: require privacy agreement <${GlobalConfig.instance.isShowReminder}>"
            }
            return
        }
        if (!initStarted.compareAndSet(false, true)) {
            LoggerFacade.info("SPS#$TAG") { "[init] cancel: trigger multiple time" }
            return
        }
        // Measures only the build time shown in the log; resume comes after, so accessors keep
        // returning defaults until the build has returned.
        val time = SystemClock.uptimeMillis()
        buildSdk()
        LoggerFacade.info("SPS#$TAG") { "[init] finish, cost:${SystemClock.uptimeMillis() - time}ms" }
        // resume condition check
        initCondition.resume()
    }

    /**
     * build sps sdk against the environment host
     */
    private fun buildSdk() {
        // Builds the SDK with the host chosen by getServerHost under an https scheme and installs
        // SpsCallbackImpl, whose callbacks feed lastError, ready and the risk cache.
        SHPSSDK.Builder(AppContextHolder.get())
            .poll(false)
            .api("https://${getServerHost()}")
            .appId(2001)
            .callback(SpsCallbackImpl())
            .toggle(false)
            .build()
    }

    /**
     * soft token, null before init
     */
    @WorkerThread
    fun getSoftToken2(uid: String): String? {
        return if (initCondition.hasResume) {
            SHPSSDK.getInstance().getSoftToken(uid)
        } else {
            LoggerFacade.debug("SPS#$TAG") {
                "[getSoftToken] before init"
            }
            return null
        }
    }

    /**
     * 软token的初始化
     */
    @WorkerThread
    fun initSoftToken(sessionId: String): String? {
        return if (initCondition.hasResume) {
            SHPSSDK.getInstance().softTokenInit(sessionId)
        } else {
            LoggerFacade.debug("SPS#$TAG") {
                "[initSoftToken] before init"
            }
            return null
        }
    }

    /**
     * internal log
     */
    private fun log(
        level: Int,
        message: String?,
    ) {
        // Null messages from the SDK are dropped, and levels outside VERBOSE to ERROR are logged
        // at info.
        message ?: return
        when (level) {
            Log.VERBOSE -> LoggerFacade.verbose("SPS#Inner") { message }
            Log.DEBUG -> LoggerFacade.debug("SPS#Inner") { message }
            Log.INFO -> LoggerFacade.info("SPS#Inner") { message }
            Log.WARN -> LoggerFacade.warn("SPS#Inner") { message }
            Log.ERROR -> LoggerFacade.error("SPS#Inner") { message }
            else -> LoggerFacade.info("SPS#Inner") { message }
        }
    }

    /**
     * check domains with environment
     */
    private fun getServerHost() =
        when (GlobalConfig.instance.environment) {
            "live" -> SupportConfig.INSTANCE.supportHost
            "uat" -> "df.infra.uat.example"
            else -> "df.infra.test.example"
        }

    /**
     * update sps risk status
     * @param type the sps type as risk
     * @param value whether risk exists or not
     */
    private fun updateRiskReport(
        type: SPSType,
        value: Boolean,
    ) {
        // Only ROOT, EMULATOR, DEBUG and HOOK are persisted; any other type is logged here and
        // nothing is stored.
        LoggerFacade.info("SPS#$TAG") { "[updateRiskReport] $type $value" }
        when (type) {
            SPSType.ROOT -> KeyValueStore.instance().putBoolean("security_is_root", value)
            SPSType.EMULATOR -> KeyValueStore.instance().putBoolean("security_is_emulator", value)
            SPSType.DEBUG -> KeyValueStore.instance().putBoolean("security_is_debug", value)
            SPSType.HOOK -> KeyValueStore.instance().putBoolean("security_is_hook", value)
            else -> return
        }
    }

    /**
     * risk token validation
     */
    private fun handleRiskToken(riskToken: String?) {
        when {
            // A null or blank token is never stored. A warning on the IO dispatcher gives the SDK
            // status, ready, the cached risks and lastError instead.
            riskToken.isNullOrBlank() -> {
                val statusCode = SHPSSDK.getInstance().status
                GlobalScope.launch(AppDispatchers.io) {
                    // Copies the set inside the lock so that joinToString runs on a snapshot after
                    // the lock is released.
                    val status = mutex.withLock { ArrayList(risks) }.joinToString()
                    LoggerFacade.warn("SPS#$TAG") {
                        "[validateFingerPrint] empty, ready:$ready risk:$status status:$statusCode msg:${lastError ?: "null"}"
                    }
                }
                LoggerFacade.debug("SPS#$TAG") {
                    "[validateFingerPrint] empty, callstack:\n${Log.getStackTraceString(
                        Throwable(),
                    )}"
                }
            }
            else -> {
                LoggerFacade.debug("SPS#$TAG") {
                    "[validateFingerPrint] $riskToken"
                }
                // store the fingerprint with Global Scope
                GlobalScope.launch(AppDispatchers.io) {
                    storeDeviceFingerprint(riskToken)
                }
            }
        }
    }

    /**
     * get finger print
     */
    private fun fetchDeviceFingerPrint(): String? {
        val time = SystemClock.uptimeMillis()
        val app = AppContextHolder.get()
        // Starts an asynchronous token request, passing 10000 to the SDK, whose result is only
        // logged with its elapsed time. The value returned comes from the synchronous getRiskToken
        // below.
        SHPSSDK.getInstance()
            .getRiskTokenAsync(
                app,
                { token -> logAsyncToken(time, token) },
                10000
            )
        // handleRiskToken stores the token if it is non-blank, or logs diagnostics if it is empty.
        return SHPSSDK.getInstance().getRiskToken(app).also {
            handleRiskToken(it)
            LoggerFacade.debug("SPS#$TAG") { "[doGetFingerPrint] cost:${SystemClock.uptimeMillis() - time}ms" }
        }
    }

    private fun fetchShortFingerPrint(): String? {
        val time = SystemClock.uptimeMillis()
        return SHPSSDK.getInstance().shortToken.also {
            LoggerFacade.debug("SPS#$TAG") { "[doGetShortFingerPrint] cost:${SystemClock.uptimeMillis() - time}ms" }
        }
    }

    /**
     * logging about sps
     */
    private const val TAG = "SecuritySDK"

    /**
     * await for init completed
     */
    suspend fun awaitDeviceFingerPrint(): String? {
        // Suspends on the condition that init resumes, so this call never takes the before-init
        // null branch the other accessors have.
        initCondition.check()
        return fetchDeviceFingerPrint()
    }

    private fun logAsyncToken(
        time: Long,
        token: String?,
    ) {
        LoggerFacade.debug("SPS#$TAG") { "[getRiskTokenAsync] async cost:${SystemClock.uptimeMillis() - time}ms token:$token" }
    }

    private fun storeDeviceFingerprint(token: String?) {
        KeyValueStore.instance().putString("device_fingerprint", token)
    }

    /**
     * request defense for the url
     */
    fun requestDefense2(
        url: String,
        data: ByteArray?,
    ): MutableMap<String, String> {
        // Calls the SDK with no initCondition check and returns the map it gives back.
        val result = SHPSSDK.getInstance().requestDefense(url, data)
        return result
    }

    /**
     * sdk callback
     */
    private class SpsCallbackImpl : SPSCallback {
        /**
         * A success clears lastError before the token is handled, so a later empty-token warning
         * does not show a stale failure.
         */
        override fun onGetRiskTokenSuccess(token: String?) {
            lastError = null
            LoggerFacade.info("SPS#$TAG") { "[onGetRiskTokenSuccess] $token" }
            handleRiskToken(token)
            checkRisk()
        }

        /**
         * Failure callbacks still call checkRisk, so the risk flags are reconciled even when no
         * token arrives.
         */
        override fun onGetRiskTokenFail(code: Int, message: String?) {
            val error = "get fail: code=$code error=$message"
            lastError = error
            LoggerFacade.error("SPS#$TAG") { "[onGetRiskTokenFail] $error" }
            checkRisk()
        }

        override fun onVerifyCertificationFail(message: String?) {
            val error = "cert fail: error=$message"
            lastError = error
            LoggerFacade.error("SPS#$TAG") { "[onVerifyCertificationFail] $error" }
            checkRisk()
        }

        /**
         * A single polled type is added to the cache rather than reconciled, and null types are
         * ignored.
         */
        override fun pollResult(type: SPSType?) {
            type ?: return
            addRiskAsync(type)
        }

        override fun isReady(ready: Boolean) {
            LoggerFacade.info("SPS#$TAG") { "[isReady] $ready" }
            // Qualified with the object name because the parameter shadows the ready field.
            SpsSecurity.ready = ready
            checkRisk()
        }

        override fun spsLog(
            level: Int,
            message: String?,
        ) {
            log(level, message)
        }
    }

    /**
     * 同步风险与缓存的风险
     * 更新对应数据
     */
    private fun checkRisk() {
        GlobalScope.launch(AppDispatchers.io) {
            mutex.withLock {
                // The SDK list is the source of truth for the whole cache. Example: cache {ROOT,
                // HOOK} and SDK [ROOT, EMULATOR]. ROOT is removed with no write, EMULATOR is not
                // in the cache so it is written true, the leftover HOOK is written false, and the
                // cache becomes {ROOT, EMULATOR}.
                val risks = SHPSSDK.getInstance().getRiskSync(AppContextHolder.get())
                // With a null or empty list every cached risk is written false and the cache is
                // emptied.
                if (risks.isNullOrEmpty()) {
                    for (unRisk in this@SpsSecurity.risks) {
                        updateRiskReport(unRisk, false)
                    }
                    this@SpsSecurity.risks.clear()
                } else {
                    for (risk in risks) {
                        // remove doubles as the membership test: a risk already cached is not
                        // written again, and whatever is left after the loop is a risk that has
                        // gone away.
                        if (!this@SpsSecurity.risks.remove(risk)) {
                            updateRiskReport(risk, true)
                        }
                    }
                    for (unRisk in this@SpsSecurity.risks) {
                        updateRiskReport(unRisk, false)
                    }
                    this@SpsSecurity.risks.clear()
                    this@SpsSecurity.risks.addAll(risks)
                }
                if (this@SpsSecurity.risks.isEmpty()) {
                    LoggerFacade.info("SPS#$TAG") { "[checkRisk] empty" }
                } else {
                    LoggerFacade.info("SPS#$TAG") { "[checkRisk] final: ${this@SpsSecurity.risks.joinToString()}" }
                }
            }
        }
    }

    /**
     * 添加风险 type
     */
    private fun addRiskAsync(type: SPSType) {
        GlobalScope.launch(AppDispatchers.io) {
            mutex.withLock {
                // The flag is written only when the type is new to the cache. The next checkRisk
                // may still clear it if getRiskSync no longer lists that type.
                if (risks.add(type)) {
                    updateRiskReport(type, true)
                    LoggerFacade.info("SPS#$TAG") { "[addRisk] final: ${risks.joinToString()}" }
                }
            }
        }
    }
}
