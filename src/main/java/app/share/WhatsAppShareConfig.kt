package app.share

import app.sharing2.ShareDataHandler
import com.dalveren.sharing.FileDownloadConfig

/**
 * Passes the WhatsApp package name and the download config to ShareDataHandler.
 */
class WhatsAppShareConfig(fileDownloadConfig: FileDownloadConfig) : ShareDataHandler("com.whatsapp", fileDownloadConfig)
