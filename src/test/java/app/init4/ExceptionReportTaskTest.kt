package app.init4

import app.data.DateRange
import app.data.SdkConfig
import app.log.LoggerFacade
import app.services.AppLogger
import app.servicelocator.ServiceLoader
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ExceptionReportTaskTest {

    private interface NotRegistered

    private class Recorder(val errors: MutableList<String>) : AppLogger {
        override fun init(config: SdkConfig) = Unit
        override fun debug(tag: String, stringProvider: () -> String) = Unit
        override fun error(tag: String, stringProvider: () -> String) { errors.add("$tag: ${stringProvider()}") }
        override fun info(tag: String, stringProvider: () -> String) = Unit
        override fun warn(tag: String, stringProvider: () -> String) = Unit
        override fun verbose(tag: String, stringProvider: () -> String) = Unit
        override fun setUploadUrl(uploadUrl: String) = Unit
        override fun sendLog(logCollectMsg: DateRange) = Unit
    }

    @After
    fun tearDown() {
        ServiceLoader.errorCallback = null
        ServiceLoader.threadSafe = true
    }

    @Test
    fun aServiceWithNoImplementationIsReportedOnceTheTaskRan() {
        val errors = mutableListOf<String>()
        LoggerFacade.setDelegate(Recorder(errors))

        ExceptionReportTask().run()
        ServiceLoader.getService(NotRegistered::class.java)

        assertTrue(errors.toString(), errors.any { it.startsWith("Spear: ") && "can't get impl of ${NotRegistered::class.java.name}" in it })
    }
}
