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
    class Config(
        private val reportEnabled: Boolean = true,
        private val uploadEnabled: Boolean = true,
        private val sampleRate: Int = 100,
        /** Seconds in the background after which the crash protector ends the app; under 10: never. */
        val delaySeconds: Long = 0,
    ) {
        fun isReportEnabled(): Boolean = reportEnabled
        fun isUploadEnabled(): Boolean = uploadEnabled
        fun getSampleRate(): Int = sampleRate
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
