/*
 * Data share handler bound to one fixed package name, passing its file download configuration
 * through unchanged.
 */
package sharing.facebook

import app.sharing2.ShareDataHandler
import com.dalveren.sharing.FileDownloadConfig

class MessengerShareHandler(fileDownloadConfig: FileDownloadConfig) :
    ShareDataHandler(packageName = "com.facebook.orca", fileDownloadConfig = fileDownloadConfig)
