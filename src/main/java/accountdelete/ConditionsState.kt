/*
 * Condition loading: still loading, or loaded with a possibly null list.
 */
package accountdelete

sealed class ConditionsState {
    object Loading : ConditionsState()
    class Loaded(val conditions: List<AccountDeleteFailedConditionUiStates>?) : ConditionsState()
}
