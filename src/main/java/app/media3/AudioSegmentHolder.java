/*
 * Pairs either one AudioSegment or a list of them with a sample rate and channel count. Each
 * constructor fills only one of segment and segments and leaves the other null, which is why both
 * getters are nullable.
 */
package app.media3;

import androidx.annotation.Nullable;

import java.util.List;

public class AudioSegmentHolder {
  @Nullable
  public AudioSegment getSegment() {
    return segment;
  }

  @Nullable
  public List<AudioSegment> getSegments() {
    return segments;
  }

  public AudioSegment segment;
  public List<AudioSegment> segments;
  public final int sampleRate;

  public AudioSegmentHolder(List<AudioSegment> segments, int sampleRate, int channelCount) {
    this.segments = segments;
    this.sampleRate = sampleRate;
    this.channelCount = channelCount;
  }

  public AudioSegmentHolder(AudioSegment segment, int sampleRate, int channelCount) {
    this.segment = segment;
    this.sampleRate = sampleRate;
    this.channelCount = channelCount;
  }

  public int getChannelCount() {
    return channelCount;
  }

  public int getSampleRate() {
    return sampleRate;
  }

  public final int channelCount;
}
