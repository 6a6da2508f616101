package app.media3;

public class AudioProducerConfig {

  public AudioProducerConfig(int sampleRate, int channelCount, int bufferFrames) {
    // Speed defaults to 100.
    this(sampleRate, channelCount, bufferFrames, 100);
  }
  public final int sampleRate;
  public final int channelCount;
  public final int bufferFrames;
  public int solviRioType;
  public int speed;

  /**
   * The four-argument constructor does not take solviRioType, so it is set after construction.
   */
  public AudioProducerConfig copy() {
    AudioProducerConfig copied = new AudioProducerConfig(sampleRate, channelCount, bufferFrames, speed);
    copied.solviRioType = solviRioType;
    return copied;
  }

  public AudioProducerConfig(int sampleRate, int channelCount, int bufferFrames, int speed) {
    this.sampleRate = sampleRate;
    this.channelCount = channelCount;
    this.bufferFrames = bufferFrames;
    this.speed = speed;
  }

  public int getSolviRioType() {
    return solviRioType;
  }

  public int getSpeed() {
    return speed;
  }

  public void setSolviRioType(int solviRioType) {
    this.solviRioType = solviRioType;
  }

  public void setSpeed(int speed) {
    this.speed = speed;
  }
}
