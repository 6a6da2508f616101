package app.orderedit

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable with a null default, so payloads missing keys still deserialize.
 */
data class OrderInfo(
  @SerializedName("id")
  val id: String? = null,
  @SerializedName("pickup_seq")
  val pickUpSeq: Int? = null,
) {
  /** The order's id, as OrderEditProcessor names it. */
  val orderId: String? get() = id
}
