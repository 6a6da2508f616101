/*
 * Pairs a download task with its progress, message and average speed text.
 */
package app.task2

import download.DownloadTask as DownloadTask2

class TaskProgress(val task: DownloadTask2, val progress: Int, val msg: String, val averageSpeed: String)
