/*
 * Turns a JSON string extra back into a list of LocalMedia, using the shared Gson instance.
 */
package app.camera2

import android.content.Intent
import app.json.fromJsonStringType
import app.localmedia.LocalMedia
import com.dalveren.android.base.common.gson.Gsons
import com.google.gson.reflect.TypeToken

/**
 * Reads a JSON-encoded list of [LocalMedia] from an [Intent] string extra.
 * */
internal object IntentExtrasReader {

    fun readList(intent: Intent?, key: String): List<LocalMedia>? {
        // A null intent or a missing extra returns null before any parsing.
        val json = intent?.getStringExtra(key) ?: return null
        val gson = Gsons.default
        // The anonymous TypeToken keeps the generic element type, so Gson builds LocalMedia items
        // rather than maps.
        val type = object : TypeToken<ArrayList<LocalMedia>>() {}.type
        return gson.fromJsonStringType<ArrayList<LocalMedia>>(json, type)
    }

}
