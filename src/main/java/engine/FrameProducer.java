package engine;

/**
 * 
 */
public interface FrameProducer {
}
