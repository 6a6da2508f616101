package routerdata

import android.content.Intent
import com.dalveren.android.base.common.gson.Gsons
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive

/**
 * The launch data a route put into [intent] (router.BaseRoute.getLaunchIntent: one string extra per
 * member, objects and arrays as JSON) read back as a [type]; null for an intent without extras.
 */
fun <T> readIntentData(intent: Intent, type: Class<T>): T? {
    val extras = intent.extras ?: return null
    val data = JsonObject()
    for (key in extras.keySet()) {
        val value = extras.get(key)?.toString() ?: continue
        val text = value.trim()
        val element: JsonElement = if (text.startsWith("{") || text.startsWith("[")) {
            runCatching { JsonParser.parseString(text) }.getOrElse { JsonPrimitive(value) }
        } else {
            JsonPrimitive(value)
        }
        data.add(key, element)
    }
    return Gsons.defaultGson().fromJson(data, type)
}
