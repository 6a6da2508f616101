package com.dalveren.foody.driver.conditiontask.internal.tasks.enums

/**
 * A task's state; stored by name in the `tasks` table (the DAO selects "WAITING" rows).
 */
enum class TaskStatus {
    WAITING,
    PROCESSING,
    RETRYING,
    SUCCEED,
    FAILED,
    CANCELED,
}
