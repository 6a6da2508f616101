/*
 * Lists the checkable conditions, each tied to one checker instance created when the enum loads.
 */
package com.dalveren.foody.driver.conditiontask.internal.conditions

import conditioncheck.ConditionChecker
import conditioncheck.NetworkCondition

enum class Condition(val value: ConditionChecker) {
    NETWORK(NetworkCondition()),
}
