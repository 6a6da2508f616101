package app.transport.error

import java.io.IOException

/**
 * A frame could not be read: the connection is no longer usable.
 */
class ReadException(cause: Throwable) : IOException(cause)
