/*
 * Maps one failed account-deletion condition from the data layer to UI text and an optional
 * action, chosen by its numeric conditionType. Each known type reads a title and content string
 * from the app context. Types 1, 2 and 6 also attach a ClickAction, and types 3 to 5 leave it
 * null. Any other type maps to null.
 */
package accountdelete

import app.AppUtils
import app.account.deletion.DeletionDataSource.DeleteAccountFailedCondition
import app.price.CurrencyUtils
import app.support.SupportHelper
import com.dalveren.foody.driver.my.R
import resources.StringResolver
import util.parseLongOrNull

internal fun DeleteAccountFailedCondition.toConditionUiState(): AccountDeleteFailedConditionUiStates? {
    return when (conditionType) {
        // quit work
        1 -> {
            val title = AppUtils.getContext().getString(
                R.string.account_delete_failed_quit_work_title
            )
            val content = AppUtils.getContext().getString(
                R.string.account_delete_failed_quit_work_content
            )
            val clickAction = SupportHelper.getContactCsItem()
            AccountDeleteFailedConditionUiStates(title, content, clickAction)
        }
        // wallet balance
        2 -> {
            // A null walletBalance is formatted as an empty string, so the title is still built
            // and then shows whatever CurrencyUtils.format2 returns for it.
            val balanceWithCurrency = CurrencyUtils.format2(walletBalance ?: "", true)
            val title = AppUtils.getContext().getString(
                R.string.account_delete_failed_balance_title,
                balanceWithCurrency
            )
            val content = AppUtils.getContext().getString(
                R.string.account_delete_failed_balance_content
            )
            // The wallet action takes the balance as a Long. A null or unparseable balance becomes
            // 0L, so the action is still created.
            val clickAction = SupportHelper
                .getWalletItem(walletBalance?.parseLongOrNull() ?: 0L)
            AccountDeleteFailedConditionUiStates(title, content, clickAction)
        }
        // orders
        3 -> {
            val title = AppUtils.getContext().getString(
                R.string.account_delete_failed_orders_title
            )
            val content = AppUtils.getContext().getString(
                R.string.account_delete_failed_orders_content
            )
            // No action is passed, so clickAction uses its default of null and the UI has no
            // button for this condition.
            AccountDeleteFailedConditionUiStates(title, content)
        }
        // recent order
        4 -> {
            val title = AppUtils.getContext().getString(R.string.account_delete_failed_recent_order_title)
            val content = AppUtils.getContext().getString(R.string.account_delete_failed_recent_order_content)
            AccountDeleteFailedConditionUiStates(title, content)
        }
        // driver attribute
        5 -> {
            val title = AppUtils.getContext().getString(R.string.account_delete_failed_attribute_title)
            val content = AppUtils.getContext().getString(R.string.account_delete_failed_attribute_content)
            AccountDeleteFailedConditionUiStates(title, content)
        }
        // upcoming slot
        6 -> {
            val title = AppUtils.getContext().getString(R.string.account_delete_failed_upcoming_slot_title)
            val content = AppUtils.getContext().getString(R.string.account_delete_failed_upcoming_slot_content)
            // This button's label comes from StringResolver rather than the context. Its target is
            // a fixed deep link, not one supplied by the condition.
            val clickAction = ClickAction(
                title = StringResolver.getString(R.string.cancel_now),
                actionUrl = "foody://driver/rn/@shopee-rn/main/HUB_SCHEDULE?type=1"
            )
            AccountDeleteFailedConditionUiStates(title, content, clickAction)
        }
        else -> {
            // Unrecognised condition codes yield null, so callers must handle or filter them.
            null
        }
    }
}
