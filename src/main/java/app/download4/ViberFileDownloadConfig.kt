/*
 * Binds ShareDataHandler to the app package com.viber.voip with the supplied download config.
 */
package app.download4

import app.sharing2.ShareDataHandler
import com.dalveren.sharing.FileDownloadConfig

class ViberFileDownloadConfig(fileDownloadConfig: FileDownloadConfig) :
    ShareDataHandler("com.viber.voip", fileDownloadConfig)
