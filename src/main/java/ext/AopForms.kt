package ext

import android.app.Activity
import app.compat.AopHelper
import com.google.gson.JsonObject
import app.json.getStringOrNull as appGetStringOrNull

/** AopHelper's guards and a JSON getter in the extension form this package's importers use. */
fun Activity?.finishActivity() = AopHelper.finishActivity(this)

fun Exception.logException() = AopHelper.logException(this)

/** The JSON object's text under [key], or null (app.json.getStringOrNull). */
fun JsonObject.getStringOrNull(key: String?): String? = appGetStringOrNull(key)
