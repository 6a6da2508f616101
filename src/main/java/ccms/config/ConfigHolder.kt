package ccms.config

/**
 * The APM SDK's current remote settings (CCMS module "luban_apms_ccms"): reporting and upload,
 * the portal sample rate, the feature flags, certificate pinning and the extra tracker headers.
 * Until the host's CCMS delivers values (update()), the SDK's defaults hold.
 */
object ConfigHolder {
    @JvmStatic
    val instance: ConfigHolder
        get() = this

    /** Reporting settings. */
    open class Config(
        private val reportEnabled: Boolean = true,
        private val uploadEnabled: Boolean = true,
        private val sampleRate: Int = 100,
        /** Seconds in the background after which the crash protector ends the app; under 10: never. */
        val delaySeconds: Long = 0,
    ) {
        fun isReportEnabled(): Boolean = reportEnabled
        fun isUploadEnabled(): Boolean = uploadEnabled
        fun getSampleRate(): Int = sampleRate

        /** The value a task's sampling is drawn from: the sample rate. */
        fun transformValue(): Int = sampleRate
    }

    /** The RN crash module's settings: whether a crash's report carries the thread stacks. */
    class RnCrash2Config(private val captureThread: Boolean = false) : Config() {
        fun captureThread(): Boolean = captureThread
    }

    /** One extra header the tracker sends. */
    class Item(private val key: Any?, private val value: Any?) {
        fun getKey(): Any? = key
        fun getValue(): Any? = value
    }

    /** Feature flags, pinning and tracker headers. */
    class ConfigData(
        val flags: Int = 0,
        private val pinningEnabled: Boolean = true,
        private val items: List<Item> = emptyList(),
    ) {
        fun isPinningEnabled(): Boolean = pinningEnabled
        fun getItems(): List<Item> = items
    }

    /** The crash modules' settings: the portal sample rate, the report limit of a crash's logs, extra data. */
    class AppConfig(
        val sampleRate: Int = 100,
        val reportLimit: Int = 0,
        val uploadExtra: Boolean = false,
    )

    /** The crash protector's settings: the rules of crashes it keeps from ending the app. */
    class CrashConfig(
        val rules: List<CrashRule> = emptyList(),
        val protectBackground: Boolean = false,
        val protectOffMainThread: Boolean = false,
        /** Ms between two restarts of the app for a crash; null = one day. */
        val restartInterval: Int? = null,
    ) {
        /** One protected crash: matched by message regex and/or the md5 of its top frames, in some processes and versions. */
        class CrashRule(
            val id: String? = null,
            val messageRegex: String? = null,
            val md5: String? = null,
            val processNames: String? = null,
            val stackDepth: Int = 0,
            val fullStack: Boolean = false,
            val needCause: Boolean = false,
            val minVersion: Long = 0,
            val maxVersion: Long = Long.MAX_VALUE,
            /** Ms within which [maxRestart] protected crashes lead to a restart. */
            val restartInterval: Long? = null,
            /** -1 = restart the app at once. */
            val maxRestart: Int? = null,
            /** 1 = finish the top activity. */
            val type: Int = 0,
        )
    }

    /** The custom events' sample rates (percent) per event type. */
    class ConfigSet(val rates: List<Rate> = emptyList()) {
        class Rate(val eventType: Int, val rate: Int)
    }

    @Volatile
    private var customConfig: ConfigSet = ConfigSet()

    fun customConfig(): ConfigSet = customConfig

    /** Takes the custom events' settings the CCMS module delivered. */
    @JvmStatic
    fun updateCustom(config: ConfigSet) {
        customConfig = config
    }

    @Volatile
    private var appConfig: AppConfig? = AppConfig()

    @Volatile
    private var crashConfig: CrashConfig? = null

    fun getAppConfig(): AppConfig? = appConfig

    @JvmStatic
    fun getCrashConfig(): CrashConfig? = crashConfig

    /** Takes the crash modules' settings the CCMS module delivered. */
    @JvmStatic
    fun updateCrash(appConfig: AppConfig?, crashConfig: CrashConfig?) {
        this.appConfig = appConfig
        this.crashConfig = crashConfig
    }

    @Volatile
    private var config: Config = Config()

    @Volatile
    private var configData: ConfigData = ConfigData()

    @JvmStatic
    fun getConfig(): Config? = config

    @JvmStatic
    fun getConfigData(): ConfigData? = configData

    /** Takes the settings the CCMS module delivered. */
    @JvmStatic
    fun update(config: Config, configData: ConfigData) {
        this.config = config
        this.configData = configData
    }
}
