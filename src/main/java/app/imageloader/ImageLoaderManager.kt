/*
 * Process-wide registry that hands out one RequestManagerFactory per ConfigBundle id. An
 * EngineFactory must be installed once through setEngineFactory before any getImageLoader call, or
 * that call throws. Each new id gets an engine built from that bundle's own ImageLoaderConfig. The
 * config, disk cache, error listener and listener list are held here for other code.
 */
package app.imageloader

import android.util.Log
import app.config.ConfigBundle
import app.config.ConfigWrapper
import app.image4.UrlResolver
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object ImageLoaderManager {
    private const val TAG = "ImageLoaderManager"

    @Volatile
    private lateinit var engineFactory: EngineFactory

    var config: ImageLoaderConfig? = null
        private set

    var errorListener: ErrorListener? = null
    var diskCache: UrlResolver? = null
        private set

    /**
     * loaders keyed by the context id of each image base context
     */
    private val loaders = ConcurrentHashMap<String, RequestManagerFactory>()

    /**
     * listeners for all request
     */
    val listeners = CopyOnWriteArrayList<ImageLoadListener>()

    @JvmStatic
    fun setEngineFactory(engineFactory: EngineFactory) {
        // Double-checked under the object lock, so only the first factory is kept. A later call is
        // only logged, and a caller that loses the race inside the lock is ignored without a log.
        if (this::engineFactory.isInitialized.not()) {
            synchronized(this) {
                if (this::engineFactory.isInitialized.not()) {
                    this.engineFactory = engineFactory
                }
            }
        } else {
            Log.d(TAG, "LoaderEngineFactory is already initialized! the factory cannot be replaced")
        }
    }


    @JvmStatic
    fun getImageLoader(context: ConfigBundle): RequestManagerFactory {
        checkInitialized()
        // Reads without a lock first, then looks up again under the class lock, so concurrent
        // calls for one id create a single engine and manager. The engine gets
        // ImageLoaderConfig.fromContext(context), not the config property, and may receive null.
        return loaders[context.id] ?: synchronized(ImageLoaderManager::class.java) {
            loaders[context.id] ?: ImageLoaderConfig.fromContext(context).let {
                val engine = engineFactory.createEngine(it, context)
                RequestManagerFactory(engine, context).also { manager ->
                    loaders[context.id] = manager
                }
            }
        }
    }

    private fun checkInitialized() {
        if (this::engineFactory.isInitialized.not()) {
            throw IllegalStateException("ImageLoader need to initialize first")
        }
    }

    /**
     * Replaces config unconditionally; getImageLoader never reads this value.
     */
    fun setConfig(configWrapper: ConfigWrapper<ImageLoaderConfig>) {
        this.config = configWrapper.config
    }
}
