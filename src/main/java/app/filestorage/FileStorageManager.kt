/*
 * Process-wide holder of one FileStoreFactory: initialize must run before createFileStore, which
 * otherwise throws.
 */
package app.filestorage

import android.content.Context
import android.util.Log
import app.config.ConfigBundle
import app.config2.InstanceConfig

object FileStorageManager {

    private var factory: FileStoreFactory? = null

    /**
     * Synchronized so that concurrent callers cannot both set the factory. The first caller wins,
     * and later calls are only logged.
     */
    @Synchronized
    fun initialize(dataStoreFactory: FileStoreFactory) {
        if (factory != null) {
            Log.d("FileStorageManager", "this component is already initialized! the factory cannot be replaced")
            return
        }

        factory = dataStoreFactory
    }

    fun ensureInitialized() {
        if (factory == null) {
            throw Exception("need to initialize first")
        }
    }

    fun createFileStore(context: Context, baseContext: ConfigBundle, instanceConfig: InstanceConfig): FileStore {
        ensureInitialized()

        return factory!!.create(context, baseContext, instanceConfig)
    }
}
