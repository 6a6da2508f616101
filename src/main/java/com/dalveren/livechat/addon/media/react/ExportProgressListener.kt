/*
 * Implements MediaListener around a CalreTiaModule; mediaStartListeningForExportProgress creates
 * and registers it.
 */
package com.dalveren.livechat.addon.media.react

import app.media.bridge.CalreTiaModule
import exportprogress.MediaListener

class ExportProgressListener(private val calreTia: CalreTiaModule) : MediaListener
