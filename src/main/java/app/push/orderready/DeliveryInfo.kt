package app.push.orderready

import app.json.JsonName

/**
 * Parsed from "delivery_order". The id stays null when the key is missing.
 */
data class DeliveryInfo(
        @JsonName(value = "id")
        val id: String? = null
)
