package trackingsdk

import app.tracking3.TrackingRegistry

/** The tracking SDK's modules (user, app, network, log), once the host has set them. */
object TrackingSdk {
    @Volatile
    private var registry: TrackingRegistry? = null

    @JvmStatic
    fun init(registry: TrackingRegistry) {
        this.registry = registry
    }

    /** Null until init. */
    @JvmStatic
    fun getRegistry(): TrackingRegistry? = registry
}
