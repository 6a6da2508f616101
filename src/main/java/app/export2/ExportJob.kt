package app.export2

import app.compress.ExecutableTask
import app.editor2.BaseEditItem
import app.editor2.EditPageData
import app.editor2.PathItem
import app.task.TaskListener
import com.dalveren.sz.sysalia.SSZMediaManager
import com.dalveren.sz.sysalia.data.SSZMediaResultFile

/**
 * A job's export: turns the job's data into items (createExportItems) and exports them one after
 * the other, an edit page's data through SspExportTask and a plain file through CompressTask.
 * The job hears each item's result file and code (mediaDidCompleteCompress); the listener hears
 * onTaskResult(jobId, true) once all items are done, or (jobId, false) at the first failure.
 */
abstract class ExportJob(val jobId: String, val isCompose: Boolean, val sourcePage: String) : ExecutableTask {

    private var listener: TaskListener? = null
    private val tasks = ArrayList<ExportTask>()

    abstract fun createExportItems(): List<BaseEditItem>

    override fun setListener(listener: TaskListener?) {
        this.listener = listener
    }

    override fun execute() {
        tasks.clear()
        for (item in createExportItems()) {
            when (item) {
                is EditPageData -> tasks.add(SspExportTask(jobId, item))
                is PathItem -> tasks.add(CompressTask(jobId, item))
            }
        }
        runNext(0)
    }

    /** The result files of the items, in item order. */
    fun getResults(): List<SSZMediaResultFile> = tasks.map { it.getResult() }

    private fun runNext(index: Int) {
        if (index >= tasks.size) {
            listener?.onTaskResult(jobId, true)
            return
        }
        val onDone = { code: Int ->
            SSZMediaManager.getInstance().getJob(jobId)?.mediaDidCompleteCompress(tasks[index].getResult(), code)
            if (code == 0) runNext(index + 1) else listener?.onTaskResult(jobId, false)
        }
        when (val task = tasks[index]) {
            is SspExportTask -> task.setListener(object : SspExportTask.ExportListener {
                override fun onThumbnailResult(code: Int) {}
                override fun onProgress2(pc: Int) {}
                override fun onExportComplete(code: Int) {
                    onDone(code)
                }
            })
            is CompressTask -> task.setListener(object : CompressTask.CompressListener {
                override fun onResult(error: Int) {
                    onDone(error)
                }
            })
        }
        tasks[index].execute()
    }
}
