/*
 * Holds the title, body text and optional action for one blocking condition.
 */
package accountdelete

data class AccountDeleteFailedConditionUiStates(
    val title: String,
    val content: String,
    val clickAction: ClickAction? = null,
)
