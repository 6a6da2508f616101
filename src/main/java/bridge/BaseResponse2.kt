package bridge

import com.google.gson.Gson

/**
 * Base of the JSON objects that pass between the app and a JS page (React Native or web bridge):
 * requests parsed from the JS argument and responses written back to it.
 */
open class BaseResponse2 {
    open fun toJson(): String = GSON.toJson(this)

    companion object {
        @JvmField
        val GSON = Gson()

        /** Parses the JSON a JS caller passed; a null or blank string gives null. */
        @JvmStatic
        fun <T> parse(json: String?, clazz: Class<T>): T? =
            if (json.isNullOrBlank()) null else GSON.fromJson(json, clazz)

        @JvmStatic
        fun <T> fromJson(json: String?, clazz: Class<T>): T? = parse(json, clazz)
    }
}
