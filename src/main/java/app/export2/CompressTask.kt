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
    /**
     * The source item is also returned as result, so it is both read from and reported back.
     */
    private val source: PathItem = source
    private var listener: CompressListener? = null
    /**
     * Runs only from state 0 and moves to state 1. A second call, or a call after a result, does
     * nothing.
     */
    override fun execute() {
        if (state != 0) {
            return
        }
        state = 1
        // Captured here and handed to the callback so compressConsuming covers the whole
        // compression call.
        val start = System.currentTimeMillis()
        startTime = start
        val currentContext: Context = context
        val sourceIndex: Int = source.getIndex()
        val originalPath: String = PathUtils.toLocalPath(source.getCompressPath())
        val targetSize: Int = MediaConfigUtil.getPictureQuality2(jobId)
        val maxLength: Int = MediaConfigUtil.getPictureMaxLength2(jobId)
        val jobId: String = jobId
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

    override val result: BaseEditItem
        get() = source
    /**
     * Builds a new file on each read, with only isVideo set.
     */
    override val resultFile: SSZMediaResultFile
        get() {
            val file = SSZMediaResultFile()
            file.isVideo = false
            return file
        }
    override val exportedFile: SSZMediaResultFile
        get() = outputFile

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
        // Only a result that arrives while in state 1 is recorded. Any later callback is dropped,
        // so outputFile is filled once.
        if (state != 1) {
            return
        }
        val file: SSZMediaResultFile = this.outputFile
        file.sourceIndex = sourceIndex
        file.originalUri = FileUtils.toFileUri(source.getCompressPath())
        file.compressConsuming = System.currentTimeMillis() - start
        // A null targetPath is converted as an empty string.
        file.compressedUri = FileUtils.toFileUri(targetPath ?: "")
        file.originalPath = source.getPath()
        // Success depends only on a non-empty targetPath; the error argument is not consulted
        // here.
        val success = !targetPath.isNullOrEmpty()
        // 2: 成功，4: 失败
        state = if (success) 2 else 4
        if (listener != null) {
            // The listener receives 0 on success and -1002 on failure.
            listener!!.onResult((if (!success) -1002 else 0))
        }
    }

    interface CompressListener {
        fun onResult(error: Int)
    }
}
