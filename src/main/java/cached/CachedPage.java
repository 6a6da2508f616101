package cached;

/**
 * A job's camera page as WeakRefCache keeps it (putPage/getPage); SSZMediaManager.getCameraView hands it out.
 */
public interface CachedPage {
}
