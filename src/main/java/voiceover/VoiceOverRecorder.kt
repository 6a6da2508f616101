package voiceover

import android.content.Context
import app.log3.MediaLog
import config.AudioConfig
import app.player2.Player
import recorder.Recorder
import app.ids3.MediaPathUtil
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Each recording gets its own millisecond-timestamped .aac file under outputDir. Call setJobId
 * first: while outputDir is empty, the path is a bare relative file name.
 */
class VoiceOverRecorder(private val mContext: Context) {
    /**录音文件路径*/
    private var outputDir = ""
    private var jobId = ""
    private var currentRecord: RecordBean? = null
    val recorder by lazy { Recorder(mContext) }
    /**
     * False only from a successful startRecord until stopRecord, so isRecording is true only in
     * that window.
     */
    private val stopped = AtomicBoolean(true)

    /**
     * 创建跟时间戳相关的录音文件
     * @return 创建结果
     */
    private fun createVoiceOverFile(): String {
        // 创建录音文件
        val path = "$outputDir${System.currentTimeMillis()}.aac"
        // Two calls in the same millisecond get the same path, and an existing file is reused
        // rather than recreated.
        val stm = File(path)
        val parent = stm.parentFile
        try {
            // 如果父目录不存在，创建它
            val mkResult = parent != null && parent.exists()
            // The mkdirs result is not checked; a missing directory makes createNewFile throw,
            // which is caught and turns into an empty path.
            if (!mkResult && parent != null) {
                    parent.mkdirs()
            }

            // 如果文件不存在，创建它
            if (!stm.exists()) {
                stm.createNewFile()
            }
            return path
        } catch (e: Exception) {
            MediaLog.logDebug("SSZVoiceOverRecorder", "createVoiceOverData createFile fail! exception:${e.message}")
        }
        // 返回空路径
        return ""
    }

    fun setJobId(jobId: String) {
        this.jobId = jobId
        // The trailing separator makes the timestamp name a file inside the temp directory rather
        // than a sibling of it.
        outputDir = "${MediaPathUtil.getTmpDirPath(mContext, jobId)}${File.separator}"
    }

    // 开始录音VoiceOver
    fun startRecord(startPosition: Long): Boolean {
        val path = createVoiceOverFile()
        // An empty path means file creation failed; neither currentRecord nor the recorder is
        // touched.
        if (path.isEmpty()) {
            MediaLog.logDebug("SSZVoiceOverRecorder", "startRecord  path is Empty return!")
            return false
        }
        // currentRecord is set before start, so it remains set even when start returns a nonzero
        // result.
        currentRecord = RecordBean(path, startPosition)
        val recorderConfig = AudioConfig.Builder().build()
        recorder.setSource(recorderConfig)
        // Only a result of 0 from the recorder counts as success.
        return (recorder.start(path) == 0).also { if (it) stopped.set(false) }
    }

    /**
     * 结束录音
     * @param endPosition 录音的结束时间戳
     * @return 返回生成的 RecordBean 包含录音文件路径和时间范围信息
     */
    fun stopRecord(endPosition: Long): RecordBean? {
        // 获取当前正在录制的 RecordBean
        val recordBean = currentRecord

        // 设置录音的结束时间戳
        recordBean?.endPosition = endPosition

        // 清空当前录制的引用，准备开始下一次录制
        currentRecord = null

        // 设置停止标志，表示录音已经停止
        stopped.set(true)

        // 停止录音并释放资源. This runs here, not in the background, so a startRecord that follows
        // at once is not stopped by it.
        recorder.stop()

        // 返回录音的基本信息
        return recordBean
    }

    /**
     * 检查当前是否正在录音
     * @return 如果正在录音返回true，否则返回false
     */
    fun isRecording(): Boolean {
        // 如果stopped标志为true，表示录音已停止，返回false
        // 如果stopped标志为false，表示正在录音，返回true
        return !stopped.get()
    }

    /**
     * Asks the recorder itself, unlike isRecording, which only reads the stop flag.
     */
    fun isRecorderActive(): Boolean {
        return recorder.isRecording()
    }

    fun pauseRecorder() {
        recorder.destroy()
    }

    fun setRecorderCallback(callback: Player.ProgressListener?) {
        recorder.setListener(callback)
    }

    /**录音缓存*/
    class RecordBean(val path: String, val startPosition: Long) {
        /**
         * Stays 0 until stopRecord assigns the end position.
         */
        var endPosition: Long = 0L
    }

    companion object
}
