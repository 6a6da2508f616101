package conditiontask

import android.os.Looper
import app.AppContextHolder
import app.callback2.Callback2
import app.taskdb.TaskDbCache
import biz.rallazo.registry.BizAdapter
import com.dalveren.foody.driver.conditiontask.internal.conditions.Condition
import com.dalveren.foody.driver.conditiontask.internal.db.TaskInfo
import com.dalveren.foody.driver.conditiontask.internal.tasks.enums.TaskStatus
import com.dalveren.foody.driver.conditiontask.internal.tasks.enums.TaskType
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class RequestDispatcherTest {

    /** Upper-cases the request once the network condition holds. */
    private class EchoAdapter : BizAdapter<String, String> {
        override val bizId = "echo"
        override fun toTaskInfo(req: String) = TaskInfo(
            taskVersion = ConditionTasks.userId, queryID = req, taskPayload = req,
            taskType = TaskType.PERSIST, taskWaitingCondition = Condition.NETWORK,
            taskBizID = bizId, expireTime = 60,
        )
        override suspend fun onTaskCreated(taskInfo: TaskInfo) {}
        override fun onSubmit(req: String) {}
        override fun parseRequest(taskInfo: TaskInfo) = taskInfo.taskPayload!!
        override suspend fun executeTask(taskInfo: TaskInfo) = taskInfo.taskPayload!!.uppercase()
        override suspend fun onTaskFinished(taskInfo: TaskInfo) {}
        override suspend fun onTaskRetry(taskInfo: TaskInfo) {}
        override fun isAccepted(req: String) = false
        override fun serialize(req: String) = req
    }

    @Test
    fun persistedRequestRunsFromTheDatabaseAndReportsItsResult() {
        AppContextHolder.init(RuntimeEnvironment.getApplication())
        ConditionTasks.configureUserIdProvider { "driver-7" }.startNetworkCondition()
        ConditionTasks.reset()

        val results = CopyOnWriteArrayList<String>()
        val done = CountDownLatch(1)
        val dispatcher = RequestDispatcher(EchoAdapter())
        dispatcher.addCallback(object : Callback2<String, String> {
            override fun onStart(req: String) {}
            override fun onResult(req: String, resp: String) {
                results.add(resp)
                done.countDown()
            }
            override fun onFailure(req: String, error: Exception) {}
            override fun onFinish(req: String) {}
        })

        assertEquals("hello", dispatcher.dispatch("hello", throttle = false))
        var waited = 0
        while (!done.await(10, TimeUnit.MILLISECONDS) && waited++ < 1000) {
            shadowOf(Looper.getMainLooper()).idle()
        }

        assertTrue("no result in time", done.count == 0L)
        assertEquals(listOf("HELLO"), results)
        // The dispatcher reports the result before it writes the task's final status: wait for the write.
        fun storedStatus() = runBlocking { TaskDbCache.getTaskDb()!!.getCurrentDao()!!.getTasksByQueryId("hello") }.single().taskStatus
        var polls = 0
        while (storedStatus() != TaskStatus.SUCCEED && polls++ < 500) Thread.sleep(10)
        assertEquals(TaskStatus.SUCCEED, storedStatus())
    }
}
