package com.dalveren.foody.driver.conditiontask.internal.tasks.enums

/**
 * PERSIST tasks are saved to the task database and run from there; RUNTIME tasks run in memory only.
 */
enum class TaskType {
    PERSIST,
    RUNTIME,
}
