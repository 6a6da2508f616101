package callback;

/**
 * 
 */
public interface FrameCallback {
}
