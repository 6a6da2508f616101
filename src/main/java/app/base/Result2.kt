/*
 * Serializable result envelope built only through its factories: error 0 with the given data on
 * success, or error 1 with an empty payload and a message on failure.
 */
package app.base

import com.google.gson.annotations.SerializedName

internal class Result2<T : JsonObject> private constructor(
    @SerializedName("error") private val error: Int,
    @SerializedName("data") private val data: T,
    @SerializedName("errorMessage") private val errorMessage: String
) : JsonObject() {

    companion object {

        fun <T : JsonObject> success(data: T): Result2<T> {
            return Result2(0, data, "")
        }

        fun <T : JsonObject> failure(errorMessage: String): Result2<T> {
            // Every failure shares one empty object, cast to T.
            return Result2(1, empty as T, errorMessage)
        }

        // Placeholder payload used for failed results
        private val empty = object : JsonObject() {
        }
    }
}
