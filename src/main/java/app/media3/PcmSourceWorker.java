/*
 * Plays PCM from a direct buffer through an AudioPlayer sized from the AudioConfig. setup() must
 * run first; before it and after release(), every method that uses the player returns 0 or false.
 * Each consume call first pushes out data still pending, then writes only as many bytes as the
 * player has free space for.
 */
package app.media3;

import audio.player.AudioPlayer;
import config.AudioConfig;

import java.nio.ByteBuffer;

public class PcmSourceWorker implements MediaConsumer {

  public AudioPlayer decoder;
  public final AudioConfig config;
  public int bufferSize;

  public PcmSourceWorker(AudioConfig config) {
    this.config = config;
  }

  @Override
  public boolean setup() {
    if (config == null) {
      return false;
    }
    // buffer holds 256 ms of PCM data
    int frameSize = config.channelCount * Short.BYTES;
    // Example: 44100 Hz stereo gives frameSize 4, then 176400 / 1000 = 176 by integer division,
    // and 176 × 256 = 45056 bytes.
    this.bufferSize = config.sampleRate * frameSize / 1000 * 256;

    decoder = new AudioPlayer(config.sampleRate, config.channelCount, bufferSize);
    decoder.play();

    return true;
  }

  @Override
  public int consume(ByteBuffer directBuffer, int address, int sizeLimit, long playTimeUs) {
    if (decoder == null) return 0;
    decoder.writePending();
    if (directBuffer != null) {
      // The return value can be less than sizeLimit, and it tells the caller how much of the data
      // was taken.
      int sizeCopy = Math.min(decoder.getFreeSpace(), sizeLimit);
      decoder.write(directBuffer, address, sizeCopy, playTimeUs);
      return sizeCopy;
    }
    return 0;
  }

  @Override
  public int getStatus() {
    if (decoder == null) return 0;
    // The status reported is the number of bytes the player still has pending.
    return decoder.getPendingBytes();
  }

  @Override
  public boolean isReady() {
    if (decoder == null) return false;
    // Ready once at least half of the buffer is free; with the 45056-byte example, that means
    // 22528 free bytes.
    return decoder.getFreeSpace() >= bufferSize / 2;
  }

  @Override
  public void release() {
    if (decoder != null) {
      decoder.stop();
      decoder.release();
      decoder = null;
    }
  }

  @Override
  public void flush() {
    if (decoder != null) {
      decoder.reset();
    }
  }

  @Override
  public int getChannelCount() {
    return config.channelCount;
  }

  @Override
  public long getSampleRate() {
    return config.sampleRate;
  }

  @Override
  public int getBytesPerSample() {
    return config.bytesPerSample;
  }
}
