/*
 * Base for one export job named by a job id. It holds a volatile int state and start time that
 * subclasses advance as the job runs. It creates the application context and a result file lazily,
 * on first access. Subclasses supply execute and getSource and may override createResultFile.
 */
package app.export2

import android.content.Context
import com.dalveren.sz.sysalia.SysaLiaSupportLibrary
import com.dalveren.sz.sysalia.data.SSZMediaResultFile

abstract class ExportTask(private val jobId: String) {

    // 0 = idle, 1 = exporting, 2 = succeeded, 4 = failed
    @Volatile
    private var state: Int = 0

    @Volatile
    private var startTime: Long = 0

    private val contextLazy = lazy { ContextProvider() }
    /**
     * This is lazy so an overriding createResultFile runs only on the first getResultFile, after
     * the subclass constructor has set fields it reads, such as the source.
     */
    private val resultLazy = lazy { createResultFile() }

    abstract fun execute()
    abstract fun getSource(): app.editor2.BaseEditItem

    open fun createResultFile(): SSZMediaResultFile {
        return SSZMediaResultFile()
    }

    fun getJobId(): String = jobId
    fun getState(): Int = state
    open fun isFinished(): Boolean {
        return state == 2 || state == 4 || state == 3
    }
    fun getStartTime(): Long = startTime
    val currentState: Int get() = state

    fun setState(newState: Int) {
        state = newState
    }

    fun setStartTime(time: Long) {
        startTime = time
    }

    fun getContext(): Context = contextLazy.value

    fun getResultFile(): SSZMediaResultFile = resultLazy.value

    open fun getResult(): SSZMediaResultFile = getResultFile()

    companion object {
        private object ContextProvider {
            operator fun invoke(): Context {
                return SysaLiaSupportLibrary.get().mContext
            }
        }
    }
}
