package transcode;

/**
 * 
 */
public interface TranscodeListener {
}
