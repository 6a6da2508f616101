/*
 * Gson-mapped session fields (user ID, token and scenario), which default to zero and an empty
 * string when absent.
 */
package app.login.model

import com.google.gson.annotations.SerializedName

class SessionInfo {
    @SerializedName("userID")
    private var userID: Long = 0L

    @SerializedName("shopeeToken")
    private var shopeeToken = ""

    @SerializedName("scenario")
    private var scenario = 0
}
