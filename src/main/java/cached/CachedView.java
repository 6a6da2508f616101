package cached;

/**
 * A job's edit view as WeakRefCache keeps it (putView/getView/removeView); SSZMediaManager.getEditView hands it out.
 */
public interface CachedView {
}
