package app.login.model

import com.google.gson.annotations.SerializedName

/**
 * Encapsulate the request params
 * */
data class LoginRequest(
    @SerializedName("hidePopup") private var hidePopup: Int,
    @SerializedName("redirectTab") private var redirectTab: Int,
    @SerializedName("redirectPath") private var redirectPath: String?,
    @SerializedName("acquisitionSource") private var acquisitionSource: String?,
    @SerializedName("hideHelp") private var hideHelp: Boolean,
    @SerializedName("hideSignup") private var hideSignup: Boolean,
    @SerializedName("hideThirdParty") private var hideThirdParty: Boolean,
    @SerializedName("showMainSubAccount") private var showMainSubAccount: Boolean,
    @SerializedName("openSignupIfNewUser") private var openSignupIfNewUser: Boolean,
)
