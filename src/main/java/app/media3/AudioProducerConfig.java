/*
 * Holds audio output settings: a fixed sample rate, channel count and buffer frame count, plus a
 * voice effect type and speed that can be changed later. The three-argument constructor sets speed
 * to 100, and copy() carries all five values into a new instance.
 */
package app.media3;

public class AudioProducerConfig {

  public AudioProducerConfig(int sampleRate, int channelCount, int bufferFrames) {
    this(sampleRate, channelCount, bufferFrames, 100);
  }
  public final int sampleRate;
  public final int channelCount;
  public final int bufferFrames;
  public int voiceEffectType;
  public int speed;

  /**
   * Speed goes through the constructor, but no constructor takes the voice effect type, so it is
   * copied by hand afterwards.
   */
  public AudioProducerConfig copy() {
    AudioProducerConfig copied = new AudioProducerConfig(sampleRate, channelCount, bufferFrames, speed);
    copied.voiceEffectType = voiceEffectType;
    return copied;
  }

  public AudioProducerConfig(int sampleRate, int channelCount, int bufferFrames, int speed) {
    this.sampleRate = sampleRate;
    this.channelCount = channelCount;
    this.bufferFrames = bufferFrames;
    this.speed = speed;
  }

  public int getVoiceEffectType() {
    return voiceEffectType;
  }

  public int getSpeed() {
    return speed;
  }

  public void setVoiceEffectType(int voiceEffectType) {
    this.voiceEffectType = voiceEffectType;
  }

  public void setSpeed(int speed) {
    this.speed = speed;
  }
}
