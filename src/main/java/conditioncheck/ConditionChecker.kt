package conditioncheck

/**
 * A condition a task waits on before it runs: [check] returns once the condition holds.
 */
interface ConditionChecker {
    suspend fun check()
}
