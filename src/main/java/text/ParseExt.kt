package text

import app.device5.parseLongOrNull as appParseLongOrNull

/** The parse helper of app.device5 under this package. */
fun String.parseLongOrNull(): Long? = appParseLongOrNull()
