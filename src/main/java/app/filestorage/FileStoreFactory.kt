/*
 * Contract for building a FileStore; FileStorageManager holds one and delegates to it.
 */
package app.filestorage

import android.content.Context
import app.config.ConfigBundle
import app.config2.InstanceConfig

interface FileStoreFactory {

    fun create(context: Context, baseContext: ConfigBundle, instanceConfig: InstanceConfig): FileStore
}
