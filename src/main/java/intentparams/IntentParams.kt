package intentparams

import android.content.Intent
import com.google.gson.Gson
import com.google.gson.JsonObject

/** Reads an intent's extras as the parameters object a page is opened with. */
object IntentParams {

    private val gson = Gson()

    /**
     * The extras as an object of [type]: each text, number or boolean extra fills the field of its
     * name (the type's serialized names); null when the intent has no extras.
     */
    fun <T> parse(intent: Intent?, type: Class<T>): T? {
        val extras = intent?.extras ?: return null
        val json = JsonObject()
        for (key in extras.keySet()) {
            @Suppress("DEPRECATION")
            when (val value = extras.get(key)) {
                is Number -> json.addProperty(key, value)
                is Boolean -> json.addProperty(key, value)
                is CharSequence -> json.addProperty(key, value.toString())
            }
        }
        return gson.fromJson(json, type)
    }
}
