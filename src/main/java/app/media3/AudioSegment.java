/*
 * Describes a timed piece of audio from one file. It has a place on the timeline (startMicros to
 * endMicros) and a trimmed range inside the source (trimStartMicros to trimEndMicros), and every
 * millisecond argument is stored in microseconds. Segments sort by start time, but equality and
 * hashing use only the path, so two segments of the same file are equal.
 */
package app.media3;

import java.util.concurrent.TimeUnit;

public class AudioSegment implements Comparable<AudioSegment> {
  public int segmentIndex;
  public final String path;

  public AudioSegment(String path, long startMs, long endMs) {
    // The default trim end is Long.MAX_VALUE ms, and TimeUnit.toMicros saturates on overflow, so
    // trimEndMicros ends up as Long.MAX_VALUE.
    this(path, startMs, endMs, 0, Long.MAX_VALUE);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    AudioSegment that = (AudioSegment) o;
    return path.equals(that.path);
  }

  public final long startMicros;
  public final long endMicros;
  public float volume;
  public long timeOffset;
  public long trimStartMicros;
  public long trimEndMicros;

  public AudioSegment(String path, long startMs, long endMs, long trimStartMs, long trimEndMs, int segmentIndex) {
    this(path, startMs, endMs, trimStartMs, trimEndMs);
    this.segmentIndex = segmentIndex;
  }


  public AudioSegment(String path, long startMs, long endMs, long trimStartMs, long trimEndMs) {
    this.path = path;
    this.startMicros = TimeUnit.MILLISECONDS.toMicros(startMs);
    // A zero, negative or Long.MAX_VALUE end means open-ended and is stored as Long.MAX_VALUE
    // without conversion; otherwise, for example, 1500 ms becomes 1,500,000 µs.
    if (endMs <= 0 || endMs == Long.MAX_VALUE) {
      this.endMicros = Long.MAX_VALUE;
    } else {
      this.endMicros = TimeUnit.MILLISECONDS.toMicros(endMs);
    }
    this.trimStartMicros = TimeUnit.MILLISECONDS.toMicros(trimStartMs);
    this.trimEndMicros = TimeUnit.MILLISECONDS.toMicros(trimEndMs);
  }

  @Override
  public int compareTo(AudioSegment o) {
    return Long.compare(startMicros, o.startMicros);
  }

  @Override
  public int hashCode() {
    return this.path.hashCode();
  }

  @Override
  public String toString() {
    return "SSZAudioProducerData{" +
      "mPath='" + path + '\'' +
      ", mStartMicroTime=" + startMicros +
      ", mEndMicroTime=" + endMicros +
      ", mTrimStartMicroTime=" + trimStartMicros +
      ", mTrimEndMicroTime=" + trimEndMicros +
      '}';
  }
}
