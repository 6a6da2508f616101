/*
 * Gson-mapped response envelope with an integer error code, an optional message and optional data,
 * plus shared instances: code 0 for success and code 1 for generic failure.
 */
package app.login.model

import com.google.gson.annotations.SerializedName

class ApiResponse(@SerializedName("error") private val error: Int, @SerializedName("errorMessage") private val errorMessage: String? = null, data: ResponseData? = null) {
    // Only set by deserialization; the constructor argument is not stored
    @SerializedName("data")
    private var data: ResponseData? = null

    companion object {
        /**
         * Built once, so every getGenericFailure call returns this same instance.
         */
        private val GENERIC_FAILURE = ApiResponse(1)
        val SUCCESS = ApiResponse(0)

        fun getGenericFailure(): ApiResponse {
            return GENERIC_FAILURE
        }
    }
}
