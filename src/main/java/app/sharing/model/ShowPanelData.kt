package app.sharing.model

import com.google.gson.annotations.SerializedName

/** What JS asks the share panel to show: its title and the ids of the apps to offer. */
data class ShowPanelData(
    @SerializedName("title") val title: String? = null,
    @SerializedName("sharingAppIDs") val sharingAppIDs: List<String>? = null,
)
