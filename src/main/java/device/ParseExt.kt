package device

import app.device5.parseIntOrNull as appParseIntOrNull
import app.device5.parseLongOrNull as appParseLongOrNull

/** The parse helper of app.device5 under this package. */
fun String.parseLongOrNull(): Long? = appParseLongOrNull()

@JvmName("parseLongOrNullOf")
fun parseLongOrNull(text: String?): Long? = text?.appParseLongOrNull()

/** The int parse helper of app.device5 under this package. */
fun String.parseIntOrNull(): Int? = appParseIntOrNull()
