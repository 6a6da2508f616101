/*
 * Receives progress for one file of a job, identified by index, job id and path.
 */
package app.compress;

public interface ProgressCallback {
  void onProgress(
      int index,
      String jobId,
      String filePath,
      long fileLength,
      int state);
}
