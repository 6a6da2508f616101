/*
 * Binds the generic share data handler to the Instagram app package.
 */
package instagram

import app.sharing2.ShareDataHandler
import com.dalveren.sharing.FileDownloadConfig

class InstagramAppShare(fileDownloadConfig: FileDownloadConfig) : ShareDataHandler("com.instagram.android", fileDownloadConfig)
