package app.sharing.model

import com.google.gson.annotations.SerializedName

/** A share's outcome for JS (the share SDK's error code: 0 success). */
data class ShareDataResult(
    @SerializedName("errorCode") val errorCode: Int,
    @SerializedName("errorMessage") val errorMessage: String? = null,
)
