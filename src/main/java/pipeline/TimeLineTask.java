package pipeline;

/** One task that runs along an export's or a preview's timeline (the playback and export sessions). */
public interface TimeLineTask {
    void updateTime(long position);

    void start();

    void stop();

    void pause();

    void resume();

    void release();
}
