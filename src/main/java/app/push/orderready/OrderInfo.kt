/*
 * Gson model for the order id and pickup sequence from an order-ready push, and any absent field
 * stays null.
 */
package app.push.orderready

import com.google.gson.annotations.SerializedName

data class OrderInfo(
        @SerializedName(value = "id")
        val id: String? = null,
        @SerializedName(value = "pickup_seq")
        val pickUpSeq: Int? = null
)
