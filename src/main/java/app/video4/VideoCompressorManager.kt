/*
 * Compresses a video file to an output path and reports the result through a
 * VideoCompressCallback. compressVideo first checks that the input can be opened, then picks
 * MediaCodec or FFmpeg from the enable_media_codec setting. When fallback is enabled, a MediaCodec
 * failure reroutes the job to the FFmpeg path. FFmpeg runs asynchronously, and handleFfmpegResult
 * turns its finished session into success or error.
 */
package app.video4

import android.os.SystemClock
import app.AppContextHolder
import app.capture.VideoCoverConfig
import app.common.FileUtils
import app.log.LoggerFacade
import app.media.compress.MediaCompressor
import com.arthenica.ffmpegkit.FFmpegKitConfig
import ffmpeg.FfmpegCommandRunner
import ffmpeg.FfmpegCommandSession
import ffmpeg.FfmpegLogEntry
import ffmpeg.FfmpegResultCodes
import java.io.File
import media.output.VideoCaptureUtils

object VideoCompressorManager {

    fun compressVideo(inputFile: File, outputPath: String, callback: VideoCompressCallback) {
        // An input that cannot be opened ends here with an error, and neither encoder is started.
        if (!FileUtils.canOpenFile(AppContextHolder.accessor.appContext, inputFile)) {
            callback.onError(Exception("input file not exists"))
            return
        }

        if (VideoCoverConfig.getConfig().isEnableMediaCodec) {
            compressWithMediaCodec(inputFile.absolutePath, outputPath, VideoCoverConfig.getConfig(), callback)
        } else {
            compressWithFfmpeg(inputFile.absolutePath, outputPath, callback)
        }
    }

    private fun compressWithFfmpeg(inputPath: String, outputPath: String, callback: VideoCompressCallback) {
        val start = SystemClock.uptimeMillis()
        // Source dimensions feed a scale filter: 1920x1080 gives "-vf scale=1920:1080", keeping
        // the frame size while re-encoding. A zero or negative dimension drops the filter.
        val size = VideoCaptureUtils.getVideoSize(inputPath)
        val width = size.width
        val height = size.height
        val sizeCommand = if (width > 0 && height > 0) "-vf scale=$width:$height" else ""

        // Both paths are wrapped in double quotes inside one command string. Audio is copied, and
        // video is re-encoded with libx264 at 25 fps and 1000k.
        val cmd = "-y -noautorotate -ss 0 -i \"$inputPath\" $sizeCommand -sws_flags fast_bilinear -acodec copy " +
                "-vcodec libx264 -r 25 -b:v 1000k -threads 0 " +
                "-preset superfast -strict -2 -movflags faststart \"$outputPath\""

        LoggerFacade.debug(TAG) {"compressWithFFmpeg() >>> $cmd"}

        // The call returns before encoding ends. Completion goes to handleFfmpegResult and each
        // log entry goes to logFfmpegOutput.
        FfmpegCommandRunner.executeAsync(cmd,{
            handleFfmpegResult(callback, outputPath, start, it)
        }, {
            logFfmpegOutput(it)
        }, null)
    }

    private fun compressWithMediaCodec(inputPath: String, outputPath: String, config: VideoCompressConfig, callback: VideoCompressCallback) {
        // This timer covers only the MediaCodec attempt; a fallback starts its own timer in
        // compressWithFfmpeg.
        val start = SystemClock.uptimeMillis()
        val timeout = config.timeoutMin
        MediaCompressor.compress(inputPath, outputPath, object : MediaCompressor.CompressCallback(timeOutMin = timeout) {
            override fun onSuccess(outputPath: String) {
                LoggerFacade.info(TAG) { "compressed by mediacodec: ${SystemClock.uptimeMillis() - start}ms" }
                callback.onSuccess(outputPath)
            }

            override fun onError(e: Throwable) {
                if (config.isEnableFallback) {
                    LoggerFacade.info(TAG) { "compressed by mediacodec failed. fallback to ffmpeg, $e" }
                    // The fallback reuses the same paths and the caller's callback, so the caller
                    // receives the FFmpeg result instead of this error.
                    compressWithFfmpeg(inputPath, outputPath, callback)
                } else {
                    callback.onError(e)
                }
            }

        })
    }

    private const val TAG = "VideoCompressorManager"

    fun initFfmpeg() {
        // runCatching discards any exception thrown by either call.
        runCatching {
            FfmpegCommandRunner.initialize()
            FFmpegKitConfig.e()
        }
    }

    private fun handleFfmpegResult(callback: VideoCompressCallback, outputPath: String, start: Long, session: FfmpegCommandSession) {
        // Elapsed time is logged before the return code is checked, so failed runs are timed too.
        LoggerFacade.info(TAG) { "compressed by ffmpeg: ${SystemClock.uptimeMillis() - start}ms" }
        if (FfmpegResultCodes.isSuccess(session.returnCode)) {
            callback.onSuccess(outputPath)
        } else {
            // The caller gets a generic exception, while state, return code and failure details go
            // only to the error log.
            callback.onError(Exception("error"))
            LoggerFacade.error(TAG) {"Command failed with state ${session.state} and rc ${session.returnCode}.${session.failureDetails}"}
        }
    }

    private fun logFfmpegOutput(log: FfmpegLogEntry) {
        LoggerFacade.debug(TAG) {"ffmpeg.log >>> $log"}
    }
}
