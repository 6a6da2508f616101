package app.json

import com.dalveren.android.base.common.gson.Gsons
import com.google.gson.JsonObject

/** The JSON text helpers of this package in the object form some callers use. */
object JsonHelper {
    @JvmStatic
    fun parseJsonObject(content: String): JsonObject = Gsons.getDefault().parseJsonObject(content)
}
