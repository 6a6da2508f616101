/*
 * Share handler bound to one fixed messenger package and configured only by the download settings
 * passed in.
 */
package app.download

import app.sharing2.ShareDataHandler
import com.dalveren.sharing.FileDownloadConfig

internal class TelegramFileDownloader(
  fileDownloadConfig: FileDownloadConfig,
) : ShareDataHandler("org.telegram.messenger", fileDownloadConfig)
