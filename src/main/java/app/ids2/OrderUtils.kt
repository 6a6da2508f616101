/*
 * Helpers for delivery orders. They remove duplicate route items, decide whether an order has
 * expired using `Clock2` and the configured `validPeriod`, parse strings into numbers, and map
 * type codes to names. `isOrderExpired` is the entry point for expiry. It hands auto-taken orders
 * to `isManualTakeExpired`. For other orders it compares the current time with the earlier of the
 * take-end time and the countdown end.
 */
package app.ids2

import com.dalveren.foody.driver.global.config.data.AssignOrderConfig
import app.config4.ConfigHolder
import delivery.order.DeliveryRouteItem
import util.parseIntOrNull
import device.parseLongOrNull
import app.delivery.dto.AssignOrderData
import app.delivery.dto.DeliveryAddress
import app.delivery.dto.DriverIncentive
import app.delivery.dto.StoreSummary
import app.log.LoggerFacade
import ntp.Clock2

object OrderUtils {
    // log tag
    private const val LOG_TAG = "order.OrderUtils"


    /**
     * 转换为门店摘要
     */
    fun toSummary(address: DeliveryAddress): StoreSummary {
        return StoreSummary(
            address.phone,
            address.name,
            address.location
        )
    }

    /**
     * Keeps the first item for each key, because `Set.add` returns false for a key it already
     * holds. For example, two type-1 items with `orderId` 5 and `subType` 2 both build the key
     * "52", so the second is dropped.
     */
    fun removeDuplicateOrders(items: List<DeliveryRouteItem>): List<DeliveryRouteItem> {
        val existingItemKeys = mutableSetOf<Any>()
        return items.filterIndexed { index, deliveryRouteItem ->
            // items of type 1 are deduplicated by order key; others keep their index so they are never dropped
            val key = if (deliveryRouteItem.type == 1) {
                "${deliveryRouteItem.orderId}${deliveryRouteItem.subType}"
            } else {
                // An Int index key never equals a String order key, and each index is different,
                // so non-type-1 items always survive.
                index + 1
            }
            existingItemKeys.add(key)
        }
    }

    fun getExpireThreshold(): Long {
        val config: AssignOrderConfig = ConfigHolder.configManager.config.assignOrderConfig
        // Orders created before this threshold count as expired. For example, with now = 1000 and
        // `validPeriod` = 300, the threshold is 700.
        return Clock2.now() - config.validPeriod
    }

    /**
     * 解析为整数 1 时返回 true
     */
    fun isEnabledFlag(value: String?): Boolean = value?.parseIntOrNull() == 1

    fun parseLongOrZero(value: String?): Long =
        value?.parseLongOrNull() ?: 0L

    /**
     * 判断订单是否过期
     *
     * 两套判定：
     *   1. autoTaken==1（自动接单）：用 createTime + config.validPeriod 判过期
     *   2. 其他（手动接单）：当前时间不早于接单结束时间与倒计时结束时间中较早者即判过期
     */
    fun isOrderExpired(createTime: Long, assignOrderInfo: AssignOrderData): Boolean {
        val isAutoTaken = assignOrderInfo.autoTaken == 1
        if (isAutoTaken) {
            val expired = isManualTakeExpired(createTime)
            LoggerFacade.info(LOG_TAG) {
                "this auto taken order is ${if (expired) "" else "not"} expired. createTime = $createTime, currentTime = ${Clock2.now()}."
            }
            return expired
        }
        // A missing or unparseable take-end time becomes 0. That makes the minimum 0, so the order
        // counts as expired whenever the clock reads non-negative.
        val takeEndTime = assignOrderInfo.getTakeEndTimeValue()?.parseLongOrNull() ?: 0L
        // A null countdown duration makes the countdown end equal to `createTime`.
        val countDownTime = createTime + (assignOrderInfo.countDownDuration ?: 0L)
        val currentTime = Clock2.now()
        // Uses the earlier deadline, with an inclusive check. For example, take end 5000,
        // `createTime` 1000 and duration 3000 give a minimum of 4000, so at time 4000 the order is
        // already expired.
        val expired = currentTime >= minOf(takeEndTime, countDownTime)
        LoggerFacade.info(LOG_TAG) {
            "this manual taken order is ${if (expired) "" else "not"} expired. takeEndTime = $takeEndTime, countDownTime = $countDownTime, currentTime = $currentTime."
        }
        return expired
    }

    /**
     * 通用过期判断：只用 createTime + config.validPeriod 判过期（不看 autoTaken）。
     */
     fun isManualTakeExpired(createTime: Long): Boolean {
        val expiredTime = getExpireThreshold()
        // The comparison is strict, so a `createTime` exactly equal to the threshold is not
        // expired.
        val expired = createTime < expiredTime
        LoggerFacade.info(LOG_TAG) {
            "this order is ${if (expired) "" else "not"} expired according config valid period, " +
                "createTime = $createTime, currentTime = ${Clock2.now()}, expiredTime=$expiredTime."
        }
        return expired
    }

    /**
     * 取出大于 0 的激励项 ID
     */
    fun filterPositiveIds(incentives: List<DriverIncentive>): List<Int> {
       // Null ids are dropped first, then zero and negative ids.
       return incentives.mapNotNull { it.id }.filter { it > 0 }
    }

    fun toOrderTypeName(type: Int?): String {
        // Null or unknown type codes map to an empty string.
        return when (type) {
            2 -> "spx_instant_shopee"
            3 -> "spx_instant"
            1 -> "food"
            4 -> "spx_sameday"
            5 -> "spx_warehouse"
            else -> ""
        }
    }

}
