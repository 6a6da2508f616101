package app.filestorage2

import app.config.ConfigBundle

import app.log.Logger

import app.storage3.ScopeHolder

/**
 * Bundles config, scope, IO helper, path resolver and optional logger behind FileCopier.
 */
class FileStorageProvider(
    private val context: ConfigBundle,
    private val executor: ScopeHolder,
    private val safeIO: SafeIoHelper,
    private val fileResolver: FilePathResolver,
    private val logger: Logger?,
): FileCopier {
}
