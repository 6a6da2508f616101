package app.config5

import com.google.gson.annotations.SerializedName

/** The SPX cash-on-delivery consent's settings: the terms page its dialog shows. */
data class CodConfig(
    @SerializedName("tos_url")
    val tosUrl: String = "",
)
