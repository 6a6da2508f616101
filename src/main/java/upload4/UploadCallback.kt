/*
 * Joins the result and progress callbacks so one object can receive both.
 */
package upload4

interface UploadCallback : UploadResultCallback, ProgressListener
