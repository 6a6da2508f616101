/*
 * Open holder for the logger that the storage classes use to report failures.
 */
package app.filestorage2

import app.log.Logger

open class SafeIoHelper(
    val logger: Logger
)
