package trackersdk

import android.app.Application
import android.util.Pair
import app.network11.ErrorCallback

/**
 * The APM data tracker's setup: where it sends (base url), debug mode, its error handler, its
 * send listener and the certificate pins its uploads use (pinning on or off). init() completes
 * the setup once.
 */
object Monitor2 {
    class Config(
        val application: Application? = null,
        val baseUrl: String = "",
        val debug: Boolean = false,
        val exceptionHandler: ErrorCallback? = null,
    ) {
        @Volatile
        var pinningEnabled: Boolean = false

        /** (host, "sha256/...") pairs. */
        @Volatile
        var pins: List<Pair<String, String>>? = null
    }

    class TrackerBuilder(private val application: Application?) {
        private var baseUrl: String = ""
        private var debug: Boolean = false
        private var exceptionHandler: ErrorCallback? = null

        fun setBaseUrl(url: String) = apply { baseUrl = url }
        fun setDebug(value: Boolean) = apply { debug = value }
        fun setExceptionHandler(handler: ErrorCallback) = apply { exceptionHandler = handler }
        fun build() = Config(application, baseUrl, debug, exceptionHandler)
    }

    @Volatile
    var config: Config = Config()
        private set

    @Volatile
    var listener: TrackerListener? = null
        private set

    @Volatile
    private var initialized = false

    @JvmStatic
    fun getInstance(): Monitor2 = this

    @JvmStatic
    fun isInitialized(): Boolean = initialized

    @JvmStatic
    fun setConfig(builder: TrackerBuilder) {
        config = builder.build()
    }

    fun setListener(listener: TrackerListener) {
        this.listener = listener
    }

    /** Completes the setup: pinning on or off, with these pins. */
    fun init(pinningEnabled: Boolean, pins: List<Pair<String, String>>) {
        config.pinningEnabled = pinningEnabled
        config.pins = pins
        initialized = true
    }
}
