/*
 * Turns a HubSlotIncome into the popup model, passing its amounts and slot id through unchanged
 * and building a title from the slot interval.
 */
package app.hub.income

import app.strings.StringResolver
import com.dalveren.foody.driver.my.R
import number.format.TimeFormatter

fun HubSlotIncome.toSlotIncomePopup(): SlotIncomePopup {
    return SlotIncomePopup(
        buildTitle(),
        totalIncome,
        hubShippingFeeIncome,
        additionalIncome,
        hubBonusIncome,
        slotId
    )
}

/**
 * Fills the two placeholders of the title resource with the formatted start and end times; a
 * missing bound becomes an empty string.
 */
fun HubSlotIncome.buildTitle(): String = String.format(
    StringResolver.resolve(R.string.hub_slot_popup_title),
    intervalStart?.let { TimeFormatter.formatHourMinute(it) } ?: "",
    intervalEnd?.let { TimeFormatter.formatHourMinute(it) } ?: "",
)
