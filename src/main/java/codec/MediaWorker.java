package codec;

/**
 * A media processing step run on a worker thread: setUp prepares it (false when it can't run),
 * run does the work. The tag names it in the logs.
 */
public abstract class MediaWorker implements Runnable {
    public final String tag;

    public MediaWorker(String tag) {
        this.tag = tag;
    }

    public abstract boolean setUp();
}
