package app.filestorage2

import app.config.ConfigBundle

import app.storage3.ScopeHolder

/**
 * Same four dependencies as the other storage classes, exposed as DirectoryCreator.
 */
class FileStorageBase(
    private val context: ConfigBundle,
    private val executor: ScopeHolder,
    private val safeIO: SafeIoHelper,
    private val fileResolver: FilePathResolver
): DirectoryCreator{
}
