package app.filestorage2

import app.config.ConfigBundle

import app.log.Logger

import app.storage3.ScopeHolder

/**
 * Same dependencies as FileStorageProvider, exposed as FileRenamer.
 */
class FileStorageImpl(
    private val context: ConfigBundle,
    private val executor: ScopeHolder,
    private val safeIO: SafeIoHelper,
    private val fileResolver: FilePathResolver,
    private val logger: Logger?,
): FileRenamer {
}
