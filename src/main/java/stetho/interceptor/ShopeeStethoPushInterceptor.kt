package stetho.interceptor

/**
 * The debug network inspector's hook on pushed (core-link) packets: hands each on, possibly changed.
 */
fun interface ShopeeStethoPushInterceptor {
    fun intercept(packet: ByteArray): ByteArray
}
