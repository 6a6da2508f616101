package parsing

import app.device5.parseIntOrNull as appParseIntOrNull

/** The int parse helper of app.device5 in the call form this package's importers use. */
fun parseIntOrNull(text: String?): Int? = text?.appParseIntOrNull()
