/*
 * Copies the first audio track of a file into a shared MediaMuxer, passing each compressed sample
 * through unchanged, and runs as a Runnable. copyAudio builds an AAC output format from the source
 * track and writes a two-byte AudioSpecificConfig into it as csd-0. It then adds the track to the
 * muxer, counts down the SurfaceSync track-added latch, and waits on the start latch, which other
 * code must open. run counts the track-added latch down again in finally, so a waiter is released
 * even when no audio track exists or copying throws, and then frees the extractor.
 */
package app.media.compress

import android.annotation.SuppressLint
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.media.MediaMuxer
import app.log4.AppLogger
import app.media.compress.MediaUtils.findAudioTrack
import app.media.compress.MediaUtils.getBitrateOrDefault
import app.media.compress.MediaUtils.getDuration
import app.media.compress.MediaUtils.getMaxInputSizeOrDefault
import java.nio.ByteBuffer

class AudioCopier(
    private val inputPath: String,
    private val config: AudioConfig,
    private val sync: SurfaceSync,
    private val muxer: MediaMuxer
) : Runnable {

    /**
     * Opened on the input path at construction, so an unreadable path fails when the copier is
     * built; it is released in run's finally.
     */
    private val extractor: MediaExtractor = MediaExtractor().apply {
        setDataSource(inputPath)
    }


    private fun writeAudioSpecificConfig(
        format: MediaFormat, sampleRate: Int, channel: Int
    ) {
        // write MPEG AudioSpecificConfig
        // AudioObjectType(5) SamplingFrequencyIndex(4) ChannelConfiguration(4) rest of bits...
        val audioObjectType = 2 // AAC LC
        // The lookup is by exact rate, so any rate not in the table, such as 44000, is written
        // with index 0x4.
        var samplingFrequencyIndex = sampleRateIndices[sampleRate]
        if (samplingFrequencyIndex == null) {
            samplingFrequencyIndex = 0x4 // 44100
        }
        // The channel count is written unchanged into the 4-bit ChannelConfiguration field.
        val channelConfiguration = channel
        // For 48000 Hz stereo, the index is 3 and the channels are 2, so byte 0 is (2<<3)|(3>>1) =
        // 0x11 and byte 1 is ((3&1)<<7)|(2<<3) = 0x90.
        val buf = ByteBuffer
            .allocate(2)
            .put(0, ((audioObjectType shl 3) or (samplingFrequencyIndex shr 1)).toByte())
            .put(
                1,
                (((samplingFrequencyIndex and 0x01) shl 7) or (channelConfiguration shl 3)).toByte()
            )
        format.setByteBuffer("csd-0", buf)
    }

    @SuppressLint("WrongConstant") fun copyAudio() {
        AppLogger.info(
            "MediaCompressor", "copy audio: start, path $inputPath, thread " + Thread.currentThread()
        )
        val copyIndex = extractor.findAudioTrack()
        // With no audio track, nothing is added to the muxer; run's finally still opens the
        // track-added latch.
        if (copyIndex < 0) {
            AppLogger.warn(
                "MediaCompressor",
                "copy: trackIdx " + copyIndex + ", no audio found  in file " + inputPath
            )
            return
        }

        extractor.selectTrack(copyIndex)
        // Rewinds to the first sync sample so the copy starts at the beginning of the track.
        extractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC)
        val format = extractor.getTrackFormat(copyIndex)
        val sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE)
        val channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
        // Prefers the source track's own bitrate and max input size, falling back to AudioConfig
        // values.
        val bitrate = format.getBitrateOrDefault(config.bitrate)
        val maxInputSize = format.getMaxInputSizeOrDefault(config.maxInputSize)
        val codecFmt = MediaFormat.createAudioFormat(
            MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channelCount
        )
        codecFmt.setInteger(MediaFormat.KEY_BIT_RATE, bitrate)
        codecFmt.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, maxInputSize)
        codecFmt.setInteger(
            MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC
        )

        val metaRetriever = MediaMetadataRetriever()
        metaRetriever.setDataSource(inputPath)
        // The duration is in milliseconds and is converted to microseconds, so 5000 ms becomes
        // 5,000,000 µs; the key is left unset when the metadata has no duration.
        val durationInMs = metaRetriever.getDuration()
        if (durationInMs != null) {
            codecFmt.setLong(MediaFormat.KEY_DURATION, durationInMs * 1000L)
        }
        metaRetriever.release()
        writeAudioSpecificConfig(codecFmt, sampleRate, channelCount)
        // MediaMuxer accepts tracks only before start() and samples only after it, hence the
        // signal after addTrack and the wait on the start latch before any write.
        val trackIndex = muxer.addTrack(codecFmt)
        sync.getTrackAddedLatch().countDown()
        sync.getStartLatch().await()
        // A single direct buffer sized to maxInputSize is reused for every sample; readSampleData
        // fills it from offset 0.
        val buf = ByteBuffer.allocateDirect(maxInputSize)
        val bufInfo = MediaCodec.BufferInfo()
        while (true) {
            val presentationTimeUs = extractor.getSampleTime()
            // A sample time of -1 means the extractor has no more samples.
            if (presentationTimeUs == -1L) {
                break
            }

            bufInfo.presentationTimeUs = presentationTimeUs
            bufInfo.flags = extractor.getSampleFlags()
            bufInfo.size = extractor.readSampleData(buf, 0)
            // A negative size also marks the end of data, so nothing is written for it.
            if (bufInfo.size < 0) {
                break
            }
            muxer.writeSampleData(trackIndex, buf, bufInfo)
            // Advancing only after the write keeps time, flags and data from the same sample
            // together.
            extractor.advance()
        }

        AppLogger.info("MediaCompressor", "copy audio : end, path $inputPath")
    }

    private fun release() {
        extractor.release()
    }

    override fun run() {
        try {
            copyAudio()
        } finally {
            // A second countDown on an already-open latch has no effect, so this call is harmless
            // after a normal copy.
            sync.getTrackAddedLatch().countDown()
            release()
        }
    }

    companion object {
        /**
         * Maps each sample rate to its 4-bit MPEG-4 sampling frequency index, as used in
         * writeAudioSpecificConfig.
         */
        private val sampleRateIndices: MutableMap<Int, Int> = mutableMapOf()

        init {
            sampleRateIndices[96000] = 0x0
            sampleRateIndices[88200] = 0x1
            sampleRateIndices[64000] = 0x2
            sampleRateIndices[48000] = 0x3
            sampleRateIndices[44100] = 0x4
            sampleRateIndices[32000] = 0x5
            sampleRateIndices[24000] = 0x6
            sampleRateIndices[22050] = 0x7
            sampleRateIndices[16000] = 0x8
            sampleRateIndices[12000] = 0x9
            sampleRateIndices[11025] = 0xa
            sampleRateIndices[8000] = 0xb
            sampleRateIndices[7350] = 0xc
        }
    }


}
