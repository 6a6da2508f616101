/*
 * Empty class that serves as the result type of UploadWorker.onUploadResult.
 */
package upload.result;

public class Placeholder {}
