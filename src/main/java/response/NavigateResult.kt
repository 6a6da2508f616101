package response

import com.google.gson.annotations.SerializedName

/** The answer of a navigation request from JS: 1 when the page or link was opened, 0 when not. */
class NavigateResult(@SerializedName("status") val status: Int)
