/*
 * Audio mixing stream contract, implemented by AudioComposer: call setup first, then
 * getPresentationTime drives output, alongside volume, flush, seek and release controls.
 */
package app.media3;

public interface AudioStream2 extends SampleReceiver {
    void release();

    void flush();

    void setVolume(int volume, int percentage);

    void flush(int type);

    boolean setup(boolean repeatMode);

    long getPresentationTime();

    void addProducer(AudioProducer producer);

    void applyLoudness(AudioProducer producer);

    void seekTo(long tsUs);

    void setVoiceEffectType(int id, int type);

    float getProgress();

    boolean isEnded();
}
