/*
 * Contract for one input track of AudioComposer: it is registered as a mixer track, prepared in
 * setup and asked for data through setPosition, and it supplies volume, loudness, voice effect and
 * duration.
 */
package app.media3;

import java.util.List;

public interface AudioProducer {

    void addEffect(AudioSegment track);

    void setStartIndex(int index);

    void setEnabled(boolean enable);

    boolean prepare();

    void release();

    void setFilters(List<AudioSegment> registeredFilters);

    void rewind();

    void setOutputIndex(int outputIndex);

    long getDuration();

    void setIndex(int index);

    int getIndex();

    int getVoiceEffect();

    int getVolume();

    void flush();

    float getLoudness(int index);

    void setPosition(long position);
}
