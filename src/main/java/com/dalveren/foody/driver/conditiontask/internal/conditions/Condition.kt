package com.dalveren.foody.driver.conditiontask.internal.conditions

import conditioncheck.ConditionChecker
import conditioncheck.NetworkCondition

/**
 * Each entry binds one condition to the checker instance that evaluates it.
 */
internal enum class Condition(internal val value: ConditionChecker) {
    NETWORK(NetworkCondition()),
}
