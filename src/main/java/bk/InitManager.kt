package bk

import android.content.Context
import app.ProcessUtils2
import app.init.AppConfigProvider
import com.dalveren.android.base.initmanager.core.ITaskProvider
import com.dalveren.android.base.initmanager.core.TaskExecutor
import java.util.concurrent.Executor

/**
 * Runs the start-up task providers. Each provider is added under a process name ("main" for the
 * app's main process, else the part after ':' in the process name); only the current process's
 * provider runs. [start] runs its attach stage, and the application, main-activity and
 * first-page calls run the later stages, each stage at most once.
 */
object InitManager {

    class Builder internal constructor(val context: Context) {
        internal val providers = LinkedHashMap<String, ITaskProvider>()
        internal val config = TaskExecutor.Config()

        fun addTask(processName: String, provider: ITaskProvider) = apply { providers[processName] = provider }
        fun setDebugMode(debug: Boolean) = apply { config.debugMode = debug }
        fun setRetryCount(count: Int) = apply { config.retryCount = count }
        fun setTimeoutMillis(millis: Long) = apply { config.timeoutMillis = millis }
        fun setTimeoutMillis(millis: Int) = apply { config.timeoutMillis = millis.toLong() }
        fun setMainExecutor(executor: Executor) = apply { config.mainExecutor = executor }
        fun setBackgroundExecutor(executor: Executor) = apply { config.backgroundExecutor = executor }
    }

    @Volatile
    internal var builder: Builder? = null
        private set

    private var provider: ITaskProvider? = null
    private var appConfig = AppConfigProvider()
    private val stagesRun = HashSet<String>()

    /** A new builder is a new start-up: its stages run again. */
    @JvmStatic
    fun createBuilder(context: Context): Builder {
        synchronized(stagesRun) { stagesRun.clear() }
        return Builder(context).also { builder = it }
    }

    /** Picks the provider of the current process and runs its attach stage. */
    @JvmStatic
    fun start() {
        val b = checkNotNull(builder) { "InitManager.createBuilder() must be called first" }
        check(xv.LibraryInit.isStarted) { "LibraryInit.start() must be called before InitManager.start()" }
        appConfig = AppConfigProvider(b.context)
        provider = b.providers[ProcessUtils2.getCachedProcessSuffix(b.context) ?: "main"]
        runStage("attachBaseContext") { it.whenAttachedBaseContext(appConfig) }
    }

    @JvmStatic
    fun onApplicationCreate() = runStage("applicationOnCreate") { it.whenApplicationOnCreate(appConfig) }

    @JvmStatic
    fun onMainActivityCreate() = runStage("mainActivityOnCreate") { it.whenMainActivityOnCreate(appConfig) }

    @JvmStatic
    fun onFirstPageFinishedInflate() = runStage("firstPageFinishedInflate") { it.whenFirstPageFinishedInflate(appConfig) }

    private fun runStage(stage: String, block: (ITaskProvider) -> Unit) {
        val p = provider ?: return
        synchronized(stagesRun) {
            if (!stagesRun.add(stage)) return
        }
        TaskExecutor.config.log { "stage $stage" }
        block(p)
    }
}
