package app.sharing.model

import com.google.gson.annotations.SerializedName

/** The share panel's outcome for JS: code 1 with the chosen app, or 0 when it was dismissed. */
data class ShowSharingPanelResult @JvmOverloads constructor(
    @SerializedName("code") val code: Int,
    @SerializedName("sharingAppID") val sharingAppID: String? = null,
    @SerializedName("value") val value: Boolean? = null,
)
