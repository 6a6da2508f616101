package jsonutil

import com.google.gson.JsonObject
import app.json.parseJsonObjectSafely as appParseJsonObjectSafely

/** The JSON parse helper of app.json under this package. */
fun String.parseJsonObjectSafely(): JsonObject? = appParseJsonObjectSafely()
