/*
 * Typed form of a consent's content JSON. The title and body text default to empty strings, and
 * the checkbox and button text are optional.
 */
package consent

import com.google.gson.annotations.SerializedName

data class ShopeeTosConsentsDetail(
  @SerializedName("tilte")
  val title: String = "",
  @SerializedName("content")
  val content: String = "",
  @SerializedName("checkbox")
  val checkbox: String? = null,
  @SerializedName("button")
  val button: String? = null
) {
  override fun toString(): String {
    return "ShopeeTosConsentsDetail(title=$title, content=$content, checkBox=$checkbox, btnText=$button)"
  }
}
