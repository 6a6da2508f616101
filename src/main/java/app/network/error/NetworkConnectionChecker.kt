package app.network.error

/** Tells the error view whether the device is online. */
fun interface NetworkConnectionChecker {
    fun isConnected(): Boolean
}
