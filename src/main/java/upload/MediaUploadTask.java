package upload;

/**
 * The host's upload step a media job carries for its results (SSZMediaJob.set/getMediaUploadTask).
 */
public interface MediaUploadTask {
}
