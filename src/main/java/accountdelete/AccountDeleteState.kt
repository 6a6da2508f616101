/*
 * Models account deletion as idle, blocked by listed conditions, or completed.
 */
package accountdelete

sealed class AccountDeleteState {
    class Conditions(val conditions: List<AccountDeleteFailedConditionUiStates>?) : AccountDeleteState()
    object Idle : AccountDeleteState()
    object Completed : AccountDeleteState()
}
