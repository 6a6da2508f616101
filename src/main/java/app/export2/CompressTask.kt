/*
 * CompressTask is an export task that compresses one picture. execute reads the source's
 * compressPath and the job's quality and max-length settings, then passes them to
 * ImageCompressHelper. The helper's callback fills the result file and notifies the listener. The
 * state goes to 1 when compression starts, then to 2 or 4 when the result arrives. execute does
 * nothing outside state 0, and the callback does nothing outside state 1.
 */
package app.export2

import android.content.Context
import app.editor2.BaseEditItem
import app.editor2.PathItem
import app.files.FileUtils
import app.files.PathUtils
import app.ids3.MediaConfigUtil
import com.dalveren.sz.sysalia.data.SSZMediaResultFile
import image.file.ImageCompressHelper

/**
 * 输入原始图片，输出压缩图片
 */
class CompressTask(jobId: String, source: PathItem) : ExportTask(jobId) {
    private val source: PathItem = source
    private var listener: CompressListener? = null
    override fun execute() {
        // A task that is already running or finished returns at once.
        if (getState() != 0) {
            return
        }
        setState(1)
        val start = System.currentTimeMillis()
        setStartTime(start)
        val currentContext: Context = getContext()
        val sourceIndex: Int = source.index
        // The helper gets a plain path without the file scheme, while the result file later stores
        // the same source as a file URI.
        val originalPath: String = PathUtils.stripFileScheme(source.compressPath)
        val targetSize: Int = MediaConfigUtil.getPictureQuality2(getJobId())
        val maxLength: Float = MediaConfigUtil.getPictureMaxLength2(getJobId())
        val jobId: String = getJobId()
        ImageCompressHelper.compressImage(
            currentContext,
            sourceIndex,
            originalPath,
            targetSize,
            maxLength,
            jobId,
        ) { index, targetPath, sourcePath, time, error ->
            onCompressResult(
                start,
                index,
                targetPath,
                sourcePath,
                time,
                error
            )
        }
    }

    /**
     * The source given to the constructor doubles as the task's edit item.
     */
    override fun getSource(): BaseEditItem = source
    /**
     * The result file starts with only isVideo set.
     */
    override fun createResultFile(): SSZMediaResultFile {
            val file = SSZMediaResultFile()
            file.isVideo = false
            return file
        }
    val exportedFile: SSZMediaResultFile
        get() = getResultFile()

    fun setListener(listener: CompressListener?) {
        this.listener = listener
    }

    private fun onCompressResult(
        start: Long,
        sourceIndex: Int,
        targetPath: String?,
        sourcePath: String?,
        checkValue: Long,
        error: Int
    ) {
        // A callback that arrives after the task has left state 1 is dropped without touching the
        // result file or the listener.
        if (getState() != 1) {
            return
        }
        val file: SSZMediaResultFile = getResultFile()
        file.sourceIndex = sourceIndex
        file.originalUri = FileUtils.toFileUri(source.compressPath)
        // The duration runs from the timestamp taken before the helper call, so it covers the
        // whole compression.
        file.compressConsuming = System.currentTimeMillis() - start
        file.compressedUri = FileUtils.toFileUri(targetPath ?: "")
        file.originalPath = source.path
        // Success depends only on a non-empty target path. The listener then gets 0 on success and
        // -1002 otherwise.
        val success = !targetPath.isNullOrEmpty()
        // 2: 成功，4: 失败
        setState(if (success) 2 else 4)
        if (listener != null) {
            listener!!.onResult((if (!success) -1002 else 0))
        }
    }

    interface CompressListener {
        fun onResult(error: Int)
    }
}
