package app.io

import java.io.Closeable
import app.common.safelyUse as appSafelyUse

/** Runs [block] on this resource and closes it; anything thrown gives null. */
inline fun <T : Closeable?, R> T.safelyUse(block: (T) -> R): R? = appSafelyUse(block)
