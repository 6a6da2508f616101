/*
 * Maps the SlcService lifecycle onto PendingSlcTaskRepo and the pending task observers. Both
 * stopAll and onHomeResume send the same countdown signal to the repo.
 */
package app.slc

import app.countdown.PendingSlcTaskRepo
import peldaren.PendingSlcStarter
import peldaren.PendingTaskObserver
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import order.HovOrderSlcData

internal class SlcServiceImpl : SlcService() {

    override fun start() {
        // Two coroutines run in GlobalScope, so they are tied to no screen's lifecycle. Each call
        // to start launches another pair.
        GlobalScope.launch {
            PendingSlcStarter.observePendingTasks()
        }
        GlobalScope.launch {
            PendingTaskObserver.observeRCPendingTasks()
        }
    }

    override fun addPendingTask(pendingTask: HovOrderSlcData) {
        PendingSlcTaskRepo.addPendingTask(pendingTask)
    }

    override fun stopAll() {
        PendingSlcTaskRepo.signalCountDown()
    }

    override fun dismissTask(taskId: String) {
        PendingSlcTaskRepo.removePendingTask(taskId)
    }

    override fun onHomeResume() {
        PendingSlcTaskRepo.signalCountDown()
    }

    override fun refreshPendingTasks() {
        PendingSlcTaskRepo.syncWithServer()
    }
}
