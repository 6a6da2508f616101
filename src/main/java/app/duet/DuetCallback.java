package app.duet;

/**
 * Receives the outcome of a duet loudness calculation for the given jobId.
 */
public interface DuetCallback {
    /**
     * 视频loudness计算完成回调
     * @param jobId jobId
     */
    void onResult(String jobId, boolean isSuccess);
}
