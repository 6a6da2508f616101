/*
 * Picks the order id and the contact phone for an express order.
 */
package app.imagecache

import app.chat.order2.ExpressOrderInfo

object OrderInfoHelper {
    fun getOrderId(expressOrderInfo: ExpressOrderInfo): String {
        // Service types 2 and 4 use referenceOrderId, and every other type uses orderId.
        return if (expressOrderInfo.serviceType == 2 || expressOrderInfo.serviceType == 4) {
            expressOrderInfo.referenceOrderId
        } else {
            expressOrderInfo.orderId
        }
    }

    fun getContactPhones(phoneNumbers: Map<Int, String>): List<String> {
        // Key 3 wins over key 2, even when its value is empty. For example, {2:"x", 3:""} gives an
        // empty list.
        val phone = phoneNumbers[3] ?: phoneNumbers[2]

        return if (phone.isNullOrEmpty()) emptyList() else listOf(phone)
    }
}
