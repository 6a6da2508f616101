package app.config

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicReference

/** Hands out the app's one module manager: the first acquire() gets it, every later call gets null. */
class OneShotProvider private constructor() {
    private val token = AtomicReference<OneShotToken?>(OneShotToken())

    fun acquire(): OneShotToken? = token.getAndSet(null)

    companion object {
        @JvmStatic
        val instance = OneShotProvider()
    }
}

/** The module manager: makes the app's config bundles and keeps them by id. */
class OneShotToken internal constructor() {
    private val bundles = ConcurrentHashMap<String, ConfigBundle>()

    /** A new, empty bundle under [id], replacing one made before. */
    fun createBundle(id: String, name: String): ConfigBundle =
        ConfigBundle(id, name, HashMap()).also { bundles[id] = it }

    /** The bundle kept under [id], made empty on first use. */
    fun load(id: String, name: String): ConfigBundle =
        bundles.getOrPut(id) { ConfigBundle(id, name, HashMap()) }
}
