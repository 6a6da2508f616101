package processing;

/** The exporter / processor side of the pipeline's message thread: a negative type means the run ended in error. */
public interface VideoEventListener {

    void onPlaybackEvent(int type);

    void stop();

    void release();
}
