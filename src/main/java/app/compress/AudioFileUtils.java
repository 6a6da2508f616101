/*
 * Reads audio track info from media files with MediaExtractor and pads AAC audio files with
 * encoded silence. fillOriginalAudioInfo and fillAudioInfoInFrontSilence are the entry points.
 * Both get an audio MediaFormat, inline or through getAudioFormat, then call writeSilenceAac. That
 * method encodes one silent frame with the native SSZEncoderUtils encoder and appends it to a file
 * again and again as ADTS frames. appendFile joins files byte for byte, which suits ADTS streams
 * because each frame carries its own header. Every method catches exceptions, prints them and
 * falls back to a default result instead of throwing.
 */
package app.compress;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.text.TextUtils;

import com.dalveren.sz.sysalia.data.SSZMediaResultFile;
import com.dalveren.sz.videoutils.SSZEncoderUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

import aac.AudioTrackSelector;
import app.files.IoUtils;
import app.log3.MediaLog;

public class AudioFileUtils {

  /**
   * Records the audio path, bit rate and duration on compressedFile, padding the audio file with
   * silence when it is shorter than the video or shorter than 3000 ms. Returns without changes
   * when compressedFile is null or the path is empty or does not exist.
   */
  public static void fillOriginalAudioInfo(SSZMediaResultFile compressedFile, String audioPath) {
    if (compressedFile == null || TextUtils.isEmpty(audioPath) || !new File(audioPath).exists()) {
      return;
    }
    compressedFile.originalVideoAudioPath = audioPath;
    int bitRate = 0;
    long duration = 0;
    MediaFormat mediaFormat = null;
    if (!TextUtils.isEmpty(audioPath)) {
      MediaExtractor mediaExtractor = null;
      try {
        mediaExtractor = new MediaExtractor();
        mediaExtractor.setDataSource(audioPath);
        // Only the first audio track is used. mediaFormat is reset to null for each non-audio
        // track, so when there is no audio track no silence is written later.
        for (int i = 0; i < mediaExtractor.getTrackCount(); i++) {
          mediaFormat = mediaExtractor.getTrackFormat(i);
          if (AudioTrackSelector.isAudioFormat(mediaExtractor.getTrackFormat(i))) {
            if (mediaFormat.containsKey(MediaFormat.KEY_BIT_RATE)) {
              bitRate = mediaFormat.getInteger(MediaFormat.KEY_BIT_RATE);
            } else {
              // A fixed default bit rate, used when the track does not declare one.
              bitRate = 98304;
            }
            mediaExtractor.selectTrack(i);
            if (mediaFormat.containsKey(MediaFormat.KEY_DURATION)) {
              // KEY_DURATION is in microseconds, so 5,000,000 becomes 5000 ms. Duration stays 0 if
              // the key is absent or extraction throws.
              duration =
                  TimeUnit.MICROSECONDS.toMillis(mediaFormat.getLong(MediaFormat.KEY_DURATION));
            }
            break;
          }
          mediaFormat = null;
        }
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (mediaExtractor != null) {
          mediaExtractor.release();
        }
      }
    }
    compressedFile.originalVideoAudioBitRate = bitRate;
    // Audio is padded to at least 3000 ms even for shorter videos. For example, a 2000 ms video
    // with 1500 ms of audio gives a 3000 ms target.
    long targetDuration = Math.max(3000, compressedFile.videoDuration);
    if (duration < targetDuration) {
      // writeSilenceAac appends to audioPath and returns the end position it reached. It returns
      // duration unchanged when mediaFormat is null or encoding fails, so only a successful pad
      // records targetDuration. The frames themselves may run past the target by up to one frame.
      if (writeSilenceAac(mediaFormat, audioPath, duration, targetDuration) > duration) {
        compressedFile.originalVideoAudioDuration = targetDuration;
      } else {
        compressedFile.originalVideoAudioDuration = duration;
      }
    } else {
      compressedFile.originalVideoAudioDuration = duration;
    }
  }

  /**
   * Produces finalPath as duration ms of silence followed by the existing content of finalPath,
   * with videoPath as a scratch file. If finalPath does not exist yet, musicPath is used only to
   * read the audio format, and finalPath ends up holding silence alone.
   */
  public static void fillAudioInfoInFrontSilence(
      String musicPath, String videoPath, long duration, String finalPath) {
    boolean needMerge = true;
    File musicFile = new File(finalPath);
    // An existing output file becomes the format source, so the silence matches the audio it will
    // be joined to.
    if (musicFile.exists()) {
      musicPath = finalPath;
    }
    if (TextUtils.isEmpty(musicPath)) {
      return;
    }
    MediaFormat musicMediaFormat = getAudioFormat(musicPath);
    File videoAudioFile = new File(videoPath);
    if (!videoAudioFile.exists()) {
      // The file must exist for the check below. Silence is then appended after whatever videoPath
      // already contains.
      try {
        videoAudioFile.createNewFile();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    if (videoAudioFile.exists() && musicMediaFormat != null) {
      writeSilenceAac(musicMediaFormat, videoPath, 0, duration);
      if (musicFile.exists()) {
        MediaLog.logDebug(
            "SSZMediaCompressAudioUtils",
            "fillAudioInfoInFrontSilence musicFile.exists() = " + musicFile.exists());
        // Appends the current finalPath after the silence. If this fails, needMerge becomes false
        // and both files are left as they are.
        needMerge = appendFile(videoPath, finalPath);
      }
      MediaLog.logDebug(
          "SSZMediaCompressAudioUtils", "fillAudioInfoInFrontSilence needMerge = " + needMerge);
      if (needMerge) {
        if (musicFile.exists()) {
          boolean deleteSuccess = musicFile.delete();
          if (deleteSuccess) {
            MediaLog.logDebug("SSZMediaCompressAudioUtils", "File delete Success.");
          } else {
            MediaLog.logDebug("SSZMediaCompressAudioUtils", "File delete Failed.");
          }
        }
        // finalPath has been deleted just before, so the rename does not meet an existing target.
        // The rename result is not checked.
        videoAudioFile.renameTo(new File(finalPath));
      }
    }
  }

  /**
   * Returns the format of the first audio track, or null when there is none or the file cannot be
   * opened.
   */
  public static MediaFormat getAudioFormat(String filepath) {
    MediaExtractor mediaExtractor = null;
    MediaFormat mediaFormat = null;
    MediaFormat audio = null;
    try {
      mediaExtractor = new MediaExtractor();
      mediaExtractor.setDataSource(filepath);
      for (int i = 0; i < mediaExtractor.getTrackCount(); i++) {
        mediaFormat = mediaExtractor.getTrackFormat(i);
        if (AudioTrackSelector.isAudioFormat(mediaExtractor.getTrackFormat(i))) {
          audio = mediaFormat;
          break;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (mediaExtractor != null) {
        mediaExtractor.release();
      }
    }
    return audio;
  }

  /**
   * Appends silent AAC frames to targetFile from startMS until the position reaches endMS, and
   * returns the end position in ms. Returns startMS when aacFormat is null or any step throws,
   * though frames already written stay in the file.
   */
  public static long writeSilenceAac(
      MediaFormat aacFormat, String targetFile, long startMS, long endMS) {
    if (aacFormat == null) {
      return startMS;
    }
    long silenceDuration = startMS;
    long handler = 0L;
    FileOutputStream fos = null;
    try {
      // Sample rate and channel count are required. A format without them throws and falls through
      // to the catch.
      int sampleRate = aacFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
      int channelCount = aacFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
      int bitRate = 98304;
      if (aacFormat.containsKey(MediaFormat.KEY_BIT_RATE)) {
        bitRate = aacFormat.getInteger(MediaFormat.KEY_BIT_RATE);
      }
      // Milliseconds per frame of 1024 samples, truncated: at 44100 Hz this is 1024000 / 44100 =
      // 23. A zero sample rate throws here, so startMS is returned.
      long interval = (long) (1024000 / sampleRate);
      // One zeroed frame of 1024 samples per channel at 2 bytes each; stereo gives 4096 bytes.
      int outputSize = 1024 * channelCount * 2;
      ByteBuffer inputBuffer = ByteBuffer.allocateDirect(outputSize);
      for (int i = 0; i < outputSize; ++i) {
        inputBuffer.put((byte) 0);
      }
      // Rewinds so the encoder reads the zeros from the start of the buffer.
      inputBuffer.rewind();
      MediaCodec.BufferInfo mInfoBufferInfo = new MediaCodec.BufferInfo();
      ByteBuffer outputBuffer = ByteBuffer.allocateDirect(768 * channelCount * 2);
      handler = SSZEncoderUtils.aacOpen(sampleRate, channelCount, bitRate);
      // Only one frame is encoded, and the same output bytes are reused for every frame written
      // below. The encoder handle is closed in finally.
      int bytesRead =
          SSZEncoderUtils.aacSoftEncodeDirectBuffer(
              handler, mInfoBufferInfo, outputBuffer, inputBuffer, 0, outputSize, 0L);
      outputBuffer.position(mInfoBufferInfo.offset);
      outputBuffer.limit(mInfoBufferInfo.offset + mInfoBufferInfo.size);
      byte[] bytes = new byte[7];
      int aacProfile = 2;
      if (aacFormat.containsKey(MediaFormat.KEY_AAC_PROFILE)) {
        aacProfile = aacFormat.getInteger(MediaFormat.KEY_AAC_PROFILE);
      }
      // The ADTS frame length counts the 7-byte header plus the encoded payload.
      int packetLen = bytesRead + 7;
      int freqIdx = AudioTrackSelector.sampleRateCode(sampleRate);
      int channelCfg = channelCount;
      int profile = aacProfile;
      // ADTS header written before every encoded silent frame
      bytes[0] = (byte) 255;
      bytes[1] = (byte) 241;
      // Packs profile minus one, the sample-rate index from sampleRateCode and the channel count.
      // packetLen is then split across bytes 3 to 5.
      bytes[2] = (byte) (((profile - 1) << 6) + (freqIdx << 2) + (channelCfg >> 2));
      bytes[3] = (byte) (((channelCfg & 3) << 6) + (packetLen >> 11));
      bytes[4] = (byte) ((packetLen & 2047) >> 3);
      bytes[5] = (byte) (((packetLen & 7) << 5) + 31);
      bytes[6] = (byte) -4;
      // Opened in append mode, so callers decide what comes before the silence.
      fos = new FileOutputStream(targetFile, true);
      long position = startMS;
      // Position advances before each write. For example, start 0, end 100 and interval 23 write
      // five frames and return 115. With startMS at or past endMS nothing is written and startMS
      // is returned.
      while (position < endMS) {
        position += interval;
        silenceDuration = position;
        fos.write(bytes);
        fos.write(outputBuffer.array(), outputBuffer.arrayOffset(), bytesRead);
      }
      fos.flush();
      fos.close();
    } catch (Exception e) {
      e.printStackTrace();
      silenceDuration = startMS;
    } finally {
      IoUtils.closeQuietly(fos);
      if (0L != handler) {
        SSZEncoderUtils.aacClose(handler);
      }
    }
    return silenceDuration;
  }

  /**
   * Appends all bytes of smallFile to the end of bigFile in 1024-byte chunks. Returns false if
   * either file cannot be opened or a read or write throws, and bytes copied before the failure
   * remain in bigFile.
   */
  public static boolean appendFile(String bigFile, String smallFile) {
    boolean result = true;
    FileOutputStream fos = null;
    FileInputStream fis = null;
    try {
      fos = new FileOutputStream(bigFile, true);
      fis = new FileInputStream(smallFile);
      byte[] buff = new byte[1024];
      int len;
      while ((len = fis.read(buff)) != -1) {
        fos.write(buff, 0, len);
      }
    } catch (Exception e) {
      e.printStackTrace();
      result = false;
    } finally {
      IoUtils.closeQuietly(fos);
      IoUtils.closeQuietly(fis);
    }
    return result;
  }
}
