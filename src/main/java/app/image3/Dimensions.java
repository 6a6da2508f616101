package app.image3;

/**
 * Three numbers read together, e.g. an audio track's bitrate, channel count and sample rate
 * (AudioTrackSelector.readAudioInfo); each stays 0 when the track does not give it.
 */
public class Dimensions {
    private int first;
    private int second;
    private int third;

    public int getFirst() {
        return first;
    }

    public void setFirst(int first) {
        this.first = first;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public int getThird() {
        return third;
    }

    public void setThird(int third) {
        this.third = third;
    }
}
