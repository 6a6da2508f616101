package consent

import yc.c_2

/**
 * title and content default to empty; checkbox and button may be null.
 */
data class ShopeeTosConsentsDetail(
  @c_2("tilte")
  val title: String = "",
  @c_2("content")
  val content: String = "",
  @c_2("checkbox")
  val checkbox: String? = null,
  @c_2("button")
  val button: String? = null
) {
  override fun toString(): String {
    return "ShopeeTosConsentsDetail(title=$title, content=$content, checkBox=$checkbox, btnText=$button)"
  }
}
