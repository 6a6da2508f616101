package app.push.orderready

import app.json.JsonName

/**
 * Every field defaults to null, so a missing "id" or "pickup_seq" still parses.
 */
data class OrderInfo(
        @JsonName(value = "id")
        val id: String? = null,
        @JsonName(value = "pickup_seq")
        val pickUpSeq: Int? = null
)
