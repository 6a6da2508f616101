package pipeline;

/** A pipeline worker thread that is started and stopped as one step of an export. */
public interface Worker2 {
    void startWorker();

    void stopWorker();
}
