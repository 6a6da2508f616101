/*
 * Keeps config, IO helper and resolver but defines no behaviour.
 */
package app.filestorage2

import app.config.ConfigBundle

class FileStreamHookImpl(
    private val context: ConfigBundle,
    private val safeIO: SafeIoHelper,
    private val fileResolver: FilePathResolver
): FileStreamHook {
}
