package app.vector

import android.graphics.Bitmap
import app.AppContextHolder
import app.countdown.CountDownManager
import app.face.AppBuffer
import app.support2.GlobalConfig
import backend.DriverServer
import backend.SlcRoutes
import com.tencent.mmkv.MMKV
import entity.SlcData
import entity.SlcStage
import order.HovOrderSlcData
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.io.File

/** The SLC check's outcomes, from the face the engine passed to the page's result stage. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class SlcViewModelTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val stages = mutableListOf<SlcStage>()

    @Before
    fun setUp() {
        AppContextHolder.init(app)
        MMKV.initialize(app)
        GlobalConfig.mockUrl = server.url()
        SlcRoutes.of(server).idVector = floatArrayOf(0f, 1f, 0f, 0f)
        SlcRoutes.of(server).remainingFailures = 3
    }

    companion object {
        // One server for the class: the app's face data source keeps the API it built first.
        private val server = DriverServer().start()

        @JvmStatic
        @AfterClass
        fun stop() = server.close()
    }

    private fun waitFor(condition: () -> Boolean) {
        repeat(1200) {
            ShadowLooper.idleMainLooper()
            if (condition()) return
            Thread.sleep(50)
        }
    }

    private fun viewModel() = SlcViewModel().also { it.stageResult.observeForever { stage -> stages += stage } }

    private fun face(vector: Array<Float>): SlcData {
        val photo = File(app.cacheDir, "face.jpg").apply {
            outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
        return SlcData(photo.path, vector, AppBuffer(osVersion = "35", sdkVersion = "stand-in"))
    }

    private fun task(triggerType: Int) = HovOrderSlcData(taskType = triggerType, faceVerificationTaskId = "task-7")

    @Test
    fun aMismatchOnABlockingTriggerLeavesRetriesUntilTheServerBlocks() {
        val viewModel = viewModel()
        val stranger = face(arrayOf(1f, 0f, 0f, 0f))

        viewModel.startVectorCheck(task(2), stranger)
        waitFor { stages.size == 1 }
        viewModel.startVectorCheck(task(2), stranger)
        waitFor { stages.size == 2 }
        viewModel.startVectorCheck(task(2), stranger)
        waitFor { stages.size == 3 }

        assertEquals(listOf(2, 1), stages.take(2).map { (it as SlcStage.Result.NotMatched).message })
        assertTrue((stages[2] as SlcStage.Result.Exceed).value!!.toLong() > System.currentTimeMillis())
    }

    @Test
    fun aMismatchOnANonBlockingTriggerIsLetThrough() {
        val viewModel = viewModel()

        // Trigger type 1 blocks its flow only when the driver's detail says so (no detail here).
        viewModel.startVectorCheck(task(1), face(arrayOf(1f, 0f, 0f, 0f)))
        waitFor { stages.isNotEmpty() }

        assertEquals(null, (stages.single() as SlcStage.Result.Passed).compareId)
    }

    @Test
    fun theTasksCountdownRunningOutEndsTheCheck() {
        val viewModel = viewModel()

        viewModel.onCountdownEvent(CountDownManager.CountDownState.Running("task-7", 0L))

        assertEquals(SlcStage.Result.Timeout, stages.single())
    }
}
