package app.sharing.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/** What JS asks to share: the target app's id ("whatsapp", "email", …) and that app's share data. */
data class ShareData(
    @SerializedName("type") val type: String? = null,
    @SerializedName("data") val data: JsonElement? = null,
)
