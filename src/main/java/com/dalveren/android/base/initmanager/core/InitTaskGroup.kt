package com.dalveren.android.base.initmanager.core

/**
 * A task made of sub tasks: it starts each of them and finishes when all have finished.
 */
class InitTaskGroup(name: String, val subTasks: List<Task>) : Task(name, {
    subTasks.forEach { TaskExecutor.execute(it) }
    subTasks.forEach { it.await(Long.MAX_VALUE) }
}) {

    /** Hands this group's dispatcher and priority on to its sub tasks. */
    fun syncConfigToSubTask() {
        subTasks.forEach {
            it.taskDispatcher = taskDispatcher
            it.taskPriority = taskPriority
        }
    }
}
