/*
 * Builds a fully wired FileStore on each call to create. The storage type is decided once per
 * factory instance, at construction, and every store this factory creates reuses it. Each create
 * call then builds a fresh set of helpers around one FileStorage path manager, one path resolver,
 * and a shared ScopeHolder and SafeIoHelper, and hands them to FileStoreImpl.
 */
package app.filestorage

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import androidx.core.content.ContextCompat
import app.config.ConfigBundle
import app.config2.InstanceConfig
import app.logprovider.LoggerProvider
import com.dalveren.core.filestorage.data.StorageType

class DefaultFileStoreFactory(context: Context, private val rootPath: String) : FileStoreFactory {

    // Chosen from the mount state, the SDK level and the legacy write permission; falls back to internal storage.
    private val storageType: StorageType = run {
        // Example: with media mounted and the permission granted, SDK 29 gives EXTERNAL_LEGACY,
        // while SDK 30 gives EXTERNAL_SCOPED whatever the permission. The checks run only once, so
        // a permission granted later does not change this factory's choice.
        return@run try {
            when {
                Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED -> StorageType.INTERNAL
                Build.VERSION.SDK_INT < Build.VERSION_CODES.R && ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                ) == PackageManager.PERMISSION_GRANTED -> StorageType.EXTERNAL_LEGACY
                else -> StorageType.EXTERNAL_SCOPED
            }
        } catch (e: Exception) {
            StorageType.INTERNAL
        }
    }

    override fun create(context: Context, baseContext: ConfigBundle, instanceConfig: InstanceConfig): FileStore {
        return run {
            val appContext = context.applicationContext
            // One ScopeHolder and one SafeIoHelper go to the helpers below, so those helpers share
            // them within one store; the next create call builds new ones.
            val scopeHolder = app.storage3.ScopeHolder()
            val logger = LoggerProvider.get()
            val safeIoHelper = app.filestorage2.SafeIoHelper(logger)
            val pathManager = app.storage3.FileStorage(appContext, baseContext, storageType, rootPath)
            val filePathResolver = app.filestorage2.FilePathResolverImpl(pathManager)
            val fileWriter = app.filestorage2.SafeFileWriter(baseContext, scopeHolder, safeIoHelper)
            val fileCreator = app.filestorage2.FileCreatorImpl(baseContext, scopeHolder, safeIoHelper, filePathResolver)
            val fileDeleter = app.filestorage2.FileDeleterImpl(baseContext, scopeHolder, safeIoHelper, filePathResolver)
            val provider = app.filestorage2.FileStorageProvider(baseContext, scopeHolder, safeIoHelper, filePathResolver, logger)
            val readHelper = app.filestorage2.FileStorageImpl(baseContext, scopeHolder, safeIoHelper, filePathResolver, logger)
            val fileCopier = app.filestorage2.FileStorageBase(baseContext, scopeHolder, safeIoHelper, filePathResolver)
            val directoryCreator = app.filestorage2.FileStorageHookImpl(baseContext, scopeHolder, safeIoHelper, filePathResolver)
            val streamResolver = app.filestorage2.FileStreamHookImpl(baseContext, safeIoHelper, filePathResolver)
            val streamOpener = app.filestorage2.OutputStreamOpenerImpl(baseContext, safeIoHelper, filePathResolver)
            // Arguments bind to the FileStoreImpl constructor by position, so reordering either
            // list changes which helper fills which role.
            FileStoreImpl(fileWriter, fileCreator, filePathResolver, fileDeleter, provider, readHelper, fileCopier,
                directoryCreator, streamResolver, streamOpener, pathManager)
        }
    }
}
