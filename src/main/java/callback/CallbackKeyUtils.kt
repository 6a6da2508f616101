package callback

/** The key a callback is registered under: its identity, so each callback instance has its own. */
object CallbackKeyUtils {
    @JvmStatic
    fun getKey(callback: Any): String = System.identityHashCode(callback).toString()
}
