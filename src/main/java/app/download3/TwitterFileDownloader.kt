package app.download3

import app.sharing2.ShareDataHandler
import com.dalveren.sharing.FileDownloadConfig

/**
 * A ShareDataHandler that is fixed to the com.twitter.android package and uses the given download
 * configuration.
 */
class TwitterFileDownloader(fileDownloadConfig: FileDownloadConfig): ShareDataHandler(
    packageName = "com.twitter.android",
    fileDownloadConfig = fileDownloadConfig,
)
