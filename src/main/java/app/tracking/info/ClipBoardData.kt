package app.tracking.info

import yc.c_2

data class ClipBoardData(
  @c_2("value") private val value: String? = ""
) {

  /**
   * The label reads "ClipBoard", and value defaults to an empty string rather than null.
   */
  override fun toString(): String {
    return "ClipBoard(value=$value)"
  }
}
