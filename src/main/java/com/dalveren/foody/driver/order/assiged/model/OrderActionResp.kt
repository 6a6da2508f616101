/*
 * Keep-annotated data class holding one delivery order id string, defaulting to empty.
 */
package com.dalveren.foody.driver.order.assiged.model

import androidx.annotation.Keep

@Keep
data class OrderActionResp(
  val delivery_order_id: String = "",
)
