package app.init4

import app.security.sps.SpsSecurity
import inittask.BaseInitTask

/**
 * Starts the security SDK (device risk token and fingerprint). It starts only once the driver
 * has agreed to the privacy terms.
 */
class SdkInitTask : BaseInitTask("SdkInitTask") {
    override fun run() {
        SpsSecurity.init()
    }
}
