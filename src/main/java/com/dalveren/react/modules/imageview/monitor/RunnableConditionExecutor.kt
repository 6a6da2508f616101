/*
 * Holds monitor tasks until doReady, then runs the queued ones in order and runs later ones at
 * once. resetFlag clears both flags and the queue so queuing starts over.
 */
package com.dalveren.react.modules.imageview.monitor

class RunnableConditionExecutor(private val enable: Boolean) {
    private var isConditionReady = false
    private var isStopRecord = false
    private var taskRunnableList: MutableList<Runnable> = ArrayList()
    fun doReady() {
        isConditionReady = true
        for (runnable in taskRunnableList) {
            runnable.run()
        }
        taskRunnableList.clear()
    }

    /**
     * Tasks are dropped, not queued, when disabled or stopped, but stopRecord leaves already
     * queued tasks to run at doReady.
     */
    fun executeMonitorRunnable(runnable: Runnable) {
        if (!enable) return
        if (isStopRecord) return
        if (isConditionReady) {
            runnable.run()
        } else {
            taskRunnableList.add(runnable)
        }
    }

    fun resetFlag() {
        isConditionReady = false
        isStopRecord = false
        taskRunnableList.clear()
    }

    fun stopRecord() {
        isStopRecord = true
    }

}
