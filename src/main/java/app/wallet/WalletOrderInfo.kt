/*
 * A driver wallet order mapped from JSON by Gson and parcelable. When constructed without
 * arguments, the id is empty, the type is 0, the status is -1 and the amount is the string "0".
 * The two times are strings that may be null.
 */
package app.wallet

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class WalletOrderInfo(
  @SerializedName("id")
  val id: String = "",
  @SerializedName("order_type")
  val type: Int = 0,
  @SerializedName("status")
  val status: Int = -1,
  @SerializedName("amount")
  val amount: String = "0",
  @SerializedName("initial_time")
  val initTime: String? = null,
  @SerializedName("create_time")
  val createTime: String? = null
) : Parcelable {
  /** The order type, under the name its readers use. */
  val orderType: Int get() = type
}
