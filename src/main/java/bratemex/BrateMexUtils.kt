package bratemex

import app.support2.GlobalConfig
import app.thread.IoExecutor
import java.util.concurrent.ExecutorService

/** The app's region (its country code) for the media SDK, and the pool its background work runs on. */
object BrateMexUtils {
    @JvmStatic
    fun getRegion(): String = GlobalConfig.getCountry()

    @JvmStatic
    fun getExecutor(): ExecutorService = IoExecutor.getExecutor()
}
