/*
 * Gson model holding one clipboard value, printed as ClipBoard(value=...).
 */
package app.tracking.info

import com.google.gson.annotations.SerializedName

data class ClipBoardData(
  @SerializedName("value") private val value: String? = ""
) {

  override fun toString(): String {
    return "ClipBoard(value=$value)"
  }
}
