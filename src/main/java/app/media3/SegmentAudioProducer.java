/*
 * Produces one track's audio from a list of timed segments kept sorted by start. For each
 * requested position it finds the covering segment, opens that file's audio track with a
 * TrackExtractor and passes one compressed sample to an FFmpeg decoder, whose PCM frames reach the
 * SampleReceiver through onAudioFrame. When muted, with no playable segment, or when no sample can
 * be read, the receiver gets directBuffer instead, tagged with the position and the track index.
 * The field path names the open file: when it differs from the found segment's path, the segment
 * is reopened, and rewind() sets seekPending so the next position seeks again. One decoder is
 * reused across files while their MIME type, sample rate and channel count match.
 */
package app.media3;

import android.media.MediaFormat;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dalveren.sz.ffmpeg.SZFfmpegAudio;

import aac.AudioTrackSelector;
import aac.MediaSourceOpener;
import app.dorrano.XiaomiOppoRules;
import app.files.ListSorter;
import app.files.StringUtils;
import app.log3.MediaLog;
import media.track.TrackExtractor;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SegmentAudioProducer
  implements AudioProducer,
  SZFfmpegAudio.ISZFfmpegAuidoCallback {

  public String path;
  public final CopyOnWriteArrayList<AudioSegment> segments = new CopyOnWriteArrayList<>();
  public final ByteBuffer directBuffer;
  public final SampleReceiver listener;
  public final AudioProducerConfig config;

  public SZFfmpegAudio audioDecoder;
  public MediaFormat mediaFormat;
  public TrackExtractor extractor;
  public int index;
  public ByteBuffer inputBuffer;
  public long bufferDuration;
  /**
   * Set by setEnabled; a true value makes processPosition return false at once, so setPosition
   * falls back to directBuffer.
   */
  public boolean muted = false; // set Audio mute
  public boolean seekPending = false;

  public SegmentAudioProducer(@NonNull AudioProducerConfig config, @NonNull List<AudioSegment> segments, @NonNull SampleReceiver listener) {
    this.config = config;
    addSegments(segments);
    this.listener = listener;
    // Size in bytes is 1024 × channelCount × bufferFrames; for example, stereo with bufferFrames 4
    // gives 8192.
    directBuffer = ByteBuffer.allocateDirect(1024 * config.channelCount * config.bufferFrames).order(ByteOrder.nativeOrder());
  }

  public static boolean isSameFormat(MediaFormat lhs, MediaFormat rhs) {
    // A null lhs counts as a different format.
    if (lhs == null) return false;

    String mimeLeft = lhs.getString(MediaFormat.KEY_MIME);
    int sampleRateLeft = lhs.getInteger(MediaFormat.KEY_SAMPLE_RATE);
    int channelCountLeft = lhs.getInteger(MediaFormat.KEY_CHANNEL_COUNT);

    String mimeRight = rhs.getString(MediaFormat.KEY_MIME);
    int sampleRateRight = rhs.getInteger(MediaFormat.KEY_SAMPLE_RATE);
    int channelCountRight = rhs.getInteger(MediaFormat.KEY_CHANNEL_COUNT);

    return mimeLeft.equals(mimeRight)
      && sampleRateLeft == sampleRateRight
      && channelCountLeft == channelCountRight;
  }

  @Override
  public void setEnabled(boolean enabled) {
    MediaLog.d("SSZAudioProducer", "index:" + index + ", setMute:" + enabled);
    // Sets the flag, then marks a pending seek and flushes the decoder before telling the
    // listener, so later positions start from a fresh seek.
    this.muted = enabled;
    rewind();
    flush();
    listener.setTrackMute(getIndex(), enabled);
  }

  @Override
  public boolean prepare() {
    // Fails on an empty list, a null entry, an empty path, a negative start or an end not after
    // its start; an open-ended end (Long.MAX_VALUE) passes.
    if (segments.size() == 0) {
      return false;
    }

    for (int i = 0; i < segments.size(); i++) {
      AudioSegment segment = segments.get(i);
      if (segment == null) {
        MediaLog.d("SSZAudioProducer", "setup  sszAudioProducerData == null. return false!!");
        return false;
      }

      String segmentPath = segment.path;
      long startMicroTime = segment.startMicros;
      long endMicroTime = segment.endMicros;
      if (TextUtils.isEmpty(segmentPath)
        || startMicroTime < 0
        || endMicroTime <= 0
        || endMicroTime <= startMicroTime
      ) {
        MediaLog.d("SSZAudioProducer", "setup  data is illegal. path: " + segmentPath
          + ", startTime:" + startMicroTime + ", endTime:" + endMicroTime + ". return false!!");
        return false;
      }
    }

    return true;
  }

  @Override
  public void setFilters(List<AudioSegment> audioSegments) {
    segments.clear();
    segments.addAll(audioSegments);
    ListSorter.sort(segments);
    // The open file is kept only if some new segment uses the same path; otherwise path becomes
    // null so the next processPosition reopens.
    boolean effectChanged = true;
    for (AudioSegment segment : audioSegments) {
      if (StringUtils.equals(segment.path, path)) {
        effectChanged = false;
        break;
      }
    }

    if (effectChanged) {
      path = null;
    }
  }

  @Override
  public void setStartIndex(int voiceEffectType) {
    MediaLog.d("SSZAudioProducer", "index:" + index + ", setSolviRioType:" + (voiceEffectType));
    // Only records the value in config, where getVoiceEffect reads it back.
    config.setVoiceEffectType(voiceEffectType);
  }

  @Override
  public void flush() {
    if (audioDecoder != null) {
      audioDecoder.flush();
    }
  }

  @Override
  public void setPosition(long presentationTimeUs) {
    // processPosition returns false when muted, when no segment with a non-empty trim range covers
    // the time, or when opening fails.
    if (processPosition(presentationTimeUs)) return;

    // silent fall back
    listener.queueInput(directBuffer, presentationTimeUs, index);
  }

  @Override
  public void addEffect(AudioSegment effectFilter) {
    // The list is sorted again after each add, because findSegment returns the first match in list
    // order.
    segments.add(effectFilter);
    ListSorter.sort(segments);
  }

  public void addSegments(List<AudioSegment> audioSegments) {
    segments.addAll(audioSegments);
    ListSorter.sort(segments);
  }

  /**
   * The previous offset into the looping trimmed range; if the new offset is smaller, the clip has
   * wrapped and must be sought again.
   */
  public long lastOffset = 0;

  public final boolean processPosition(long presentationTimeUs) {
    if (this.muted) {
      return false;
    }
    AudioSegment segment = findSegment(segments, presentationTimeUs);
    boolean mute = true;
    String segmentPath = null;
    // A segment whose trim end is not after its trim start is treated like no segment.
    if (segment != null && segment.trimEndMicros > segment.trimStartMicros) {
      mute = false;
      segmentPath = segment.path;
    }

    if (mute) {
      return false;
    }

    TrackExtractor extractor = this.extractor;
    if (!StringUtils.equals(path, segmentPath)) {
      //need to reload MediaExtractor
      path = "";
      boolean open = openSegment(segment);
      if (!open) return false;
      path = segmentPath;
      extractor = this.extractor;
      // The trimmed clip loops across the segment. Example: start 10,000,000, trim
      // 2,000,000–5,000,000 (length 3,000,000), position 17,500,000 gives an offset of 7,500,000 %
      // 3,000,000 = 1,500,000, so the seek goes to 3,500,000.
      long startOffset = (presentationTimeUs - segment.startMicros) % (segment.trimEndMicros - segment.trimStartMicros);
      extractor.seekTo(segment.trimStartMicros + startOffset, 0);
    }

    // Resetting lastOffset to 0 keeps the wrap check below from seeking a second time.
    if (seekPending) {
      long startOffset = (presentationTimeUs - segment.startMicros) % (segment.trimEndMicros - segment.trimStartMicros);
      extractor.seekTo(segment.trimStartMicros + startOffset, 0);
      seekPending = false;
      lastOffset = 0;
    }

    long startTime = segment.startMicros;
    long endTime = segment.trimEndMicros;

    long startTimeOffset = segment.trimStartMicros;
    long newOffset = (presentationTimeUs - startTime) % (endTime - startTimeOffset);
    // Seeks when the loop offset has wrapped back or the position lies past the segment's end.
    if (newOffset < lastOffset || presentationTimeUs > segment.endMicros) {
      extractor.seekTo(segment.trimStartMicros + ((presentationTimeUs - startTime) % (endTime - startTimeOffset)), 0);
    }
    lastOffset = newOffset;
    return feedInput(segmentPath, presentationTimeUs);
  }

  public final boolean feedInput(String path, long presentationTimeUs) {
    if (TextUtils.isEmpty(path)) return false;

    // Returns false unless this path is the open file and an extractor exists, which sends
    // setPosition to its directBuffer fallback.
    boolean isSameFile = !StringUtils.isEmpty(path)
      && path.equals(this.path)
      && extractor != null;

    if (!isSameFile) return false;

    boolean silent = extractor.getSelectedTrack() < 0
      || inputBuffer == null;

    if (!silent) {
      // Reads one sample per call. A positive size is queued with its own timestamp and flags and
      // the extractor advances; a size of zero or less (no more data) falls back to directBuffer.
      // Both cases return true, so setPosition does not queue a second time.
      int sz = extractor.readSampleData(inputBuffer, 0);
      long pst = extractor.getSampleTime();
      if (sz>0) {
        audioDecoder.queueInputBuffer(
          inputBuffer,
          0,
          sz,
          pst,
          extractor.getSampleFlags()
        );
        extractor.advanceSample();
      } else {
        silent = true;
      }
    }

    if (silent) {
      listener.queueInput(directBuffer, presentationTimeUs, index);
    }

    return true;
  }

  /**
   * Returns null for a missing or unsupported MIME type. If start() throws, the decoder is
   * released and the error is passed on to openSegment's catch.
   */
  public final SZFfmpegAudio createDecoder(MediaFormat format, int sampleRateOut, int channelsOut) throws IOException {
    String sz_name = null;
    String mode = format.getString(MediaFormat.KEY_MIME);
    if (TextUtils.isEmpty(mode)) {
      return null;
    }

    sz_name = mimeToCodecName(mode);
    if (TextUtils.isEmpty(sz_name)) {
      return null;
    }

    SZFfmpegAudio decoder = new SZFfmpegAudio(sz_name, sampleRateOut, channelsOut);
    decoder.setCallback(this);
    // Codec-specific data from the container, such as the AAC setup bytes, goes to the decoder
    // before it starts.
    ByteBuffer info = format.getByteBuffer("csd-0");
    if (info != null) {
      decoder.setInitialData(info);
    }
    try {
      decoder.start();
    } catch (Throwable t) {
      decoder.release();
      throw t;
    }

    return decoder;
  }

  /**
   * open next file
   *
   * @return true if the segment was opened and a decoder is ready
   */
  public final boolean openSegment(@NonNull AudioSegment nextSegment) {
    String nextPath = nextSegment.path;
    String segmentPath = nextPath;
    try {
      MediaLog.d("SSZAudioProducer", "set the path:" + segmentPath);

      if (this.extractor != null) {
        this.extractor.release();
      }
      // this.extractor stays null until the new track is fully set up, so any early return leaves
      // feedInput with nothing to read.
      extractor = null;

      TrackExtractor audioExtractor = MediaSourceOpener.openSource(nextSegment.path, XiaomiOppoRules.matchesAnyRule());
      if (audioExtractor == null) {
        // remove matches by path (AudioSegment.equals), so it drops the first segment in the list
        // that has this file's path.
        segments.remove(nextSegment);
        return false;
      }

      int audioExtractorIndex = AudioTrackSelector.selectCachedTrack(audioExtractor);
      audioExtractor.setSelectedTrack(audioExtractorIndex);
      if (audioExtractorIndex < 0) {
        MediaLog.d("SSZAudioProducer", "segmentPath: " + segmentPath
          + ", the audioExtractorIndex is < 0. remove dirty data!");

        segments.remove(nextSegment);
        audioExtractor.release();
        return false;
      }

      MediaFormat audioFormat = audioExtractor.getTrackFormat(audioExtractorIndex);
      if (audioFormat == null) {
        MediaLog.d("SSZAudioProducer", "segmentPath: " + segmentPath + ", without audioFormat. remove dirty data!");
        segments.remove(nextSegment);
        audioExtractor.release();
        return false;
      } else {
        // A new decoder is built only when none exists or the format changes in MIME, sample rate
        // or channel count.
        if (this.audioDecoder == null) {
          audioDecoder = createDecoder(audioFormat, config.sampleRate, config.channelCount);
          mediaFormat = audioFormat;
        } else if (!isSameFormat(mediaFormat, audioFormat)) {
          audioDecoder.release();
          audioDecoder = createDecoder(audioFormat, config.sampleRate, config.channelCount);
          mediaFormat = audioFormat;
        }

        // A decoder failure releases the extractor but keeps the segment in the list, so it is
        // tried again later.
        if (audioDecoder == null) {
          MediaLog.d("SSZAudioProducer", "index:" + index + ", buildSegment  decoder create fail, return false!");
          audioExtractor.release();
          return false;
        }
      }

      this.extractor = audioExtractor;

      // The input buffer is at least 4096 bytes, and it is reallocated only when the needed
      // capacity changes.
      int bufSize = audioFormat.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)
        ? audioFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE)
        : 4096;

      bufSize = Math.max(bufSize, 4096);
      if (inputBuffer == null || inputBuffer.capacity() != bufSize) {
        inputBuffer = ByteBuffer.allocateDirect(bufSize).order(ByteOrder.nativeOrder());
      }

      // Bytes in 20 ms of 16-bit PCM, in int arithmetic: 48000 Hz stereo gives 48000 × 2 × 2 /
      // 1000 = 192, then × 20 = 3840.
      this.bufferDuration = config.sampleRate * config.channelCount * Short.BYTES / 1000 * 20;
      return true;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * Maps a MIME type to the FFmpeg decoder name.
   *
   * @param mime eg. "audio/mp4a-latm"
   * @return decoder name, or null if the type is not supported
   */
  public static String mimeToCodecName(String mime) {
    // mime must be non-null, because a switch on null throws; createDecoder checks for an empty
    // value first.
    switch (mime) {
      case "audio/mp4a-latm":
        return "aac";
      case "audio/mpeg":
        return "mp3";
      default:
        return null;
    }
  }

  /**
   * Linear scan with inclusive bounds; because the list is sorted by start, the earliest-starting
   * covering segment wins. Returns null when none covers the time.
   */
  public final AudioSegment findSegment(List<AudioSegment> list, long targetPosition) {
    AudioSegment target = null;
    for (int i = 0; i < list.size(); ++i) {
      AudioSegment effectFilter = list.get(i);
      if (effectFilter.startMicros <= targetPosition && effectFilter.endMicros >= targetPosition) {
        target = effectFilter;
        break;
      }
    }

    return target;
  }

  @Override
  public void onAudioOutputFormatChange(int sample_rate, int channels) {
    MediaLog.d("SSZAudioProducer", "onAudioOutputFormatChange sampleRate:" + sample_rate + " ,channelCount:" + channels);
  }

  @Override
  public void onAudioFrame(long ptr, int size, long pts, int nb_samples) {
    // Passes the decoded frame's native address and size on, tagged with this producer's track
    // index.
    listener.queueInputAddress(ptr, size, pts, index);
  }

  @Override
  public void release() {
    MediaLog.d("SSZAudioProducer", "index:" + index + ", notify release");
    try {
      if (this.extractor != null) {
        this.extractor.release();
        this.extractor = null;
      }
      if (audioDecoder != null) {
        audioDecoder.stop();
        audioDecoder.release();
        audioDecoder = null;
      }
    } catch (Exception e) {
      MediaLog.d("SSZAudioProducer", "AudioCopyWorker release error!");
    }
  }

  @Override
  public float getLoudness(int index) {
    // Indexes the start-sorted segment list and returns 0 for an out-of-range index.
    return this.segments.size() > index && index >= 0 ? this.segments.get(index).volume : 0;
  }

  @Override
  public int getVolume() {
    // Returns the config's speed, which setOutputIndex writes.
    return config.getSpeed();
  }

  @Override
  public int getIndex() {
    return index;
  }

  @Override
  public void setIndex(int index) {
    this.index = index;
  }

  @Override
  public void setOutputIndex(int index) {
    config.setSpeed(index);
  }

  @Override
  public long getDuration() {
    return this.bufferDuration;
  }

  @Override
  public int getVoiceEffect() {
    return config.getVoiceEffectType();
  }

  @Override
  public void rewind() {
    // Only sets a flag; the seek happens on the next processPosition that reaches an open segment.
    seekPending = true;
  }
}
