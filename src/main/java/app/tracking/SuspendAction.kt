/*
 * Suspends on TrackerHolder's wait condition until the tracker is started, then calls run
 * synchronously.
 */
package app.tracking

interface SuspendAction {

    suspend fun runSuspend() {
        // 等待 Tracker 初始化完成后再执行
        TrackerHolder.waitCondition.check()
        run()
    }

    fun run()
}
