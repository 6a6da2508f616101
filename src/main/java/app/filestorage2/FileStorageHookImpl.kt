/*
 * Holds the shared storage dependencies and implements the member-less hook interface without
 * adding any behaviour.
 */
package app.filestorage2

import app.config.ConfigBundle

import app.storage3.ScopeHolder

class FileStorageHookImpl(
    private val context: ConfigBundle,
    private val executor: ScopeHolder,
    private val safeIO: SafeIoHelper,
    private val fileResolver: FilePathResolver
): FileStorageHook {

}
