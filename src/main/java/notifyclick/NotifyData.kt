/*
 * Gson model of a notification; direct_url maps to directUrl and may be absent.
 */
package notifyclick

import com.google.gson.annotations.SerializedName

class NotifyData(
  @SerializedName("title")
  val title: String = "",

  @SerializedName("content")
  val content: String = "",

  @SerializedName("direct_url")
  val directUrl: String? = null
)
