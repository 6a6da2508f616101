package bridgeutils

import com.google.gson.annotations.SerializedName

/** setCookie's answer to JS: 1 when the cookie was set, 0 otherwise. */
class SetCookieResponse(@SerializedName("status") val status: Int)
