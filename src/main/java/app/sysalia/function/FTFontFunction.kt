package app.sysalia.function

import app.aldato.ResourceFunction
import function.resource.FunctionResource

/**
 * Downloaded font resource 1003. When the download completes, its file is registered under the
 * neon font id.
 */
class FTFontFunction : ResourceFunction() {

    val logTag = "SSZPickFTFontFunction"

    override fun onCompleted(errCode: Int) {
        super.onCompleted(errCode)
        app.log3.MediaLog.logInfo(logTag,"function onCompleted  errCode:$errCode")

        font.picker.FontPickerHelper.loadFontFromPath(font.picker.FontDefaults.neonFontId, this.getFontFilePath())
    }

    override fun onReset() {
        app.log3.MediaLog.logDebug(logTag,"Unregister font: 1003")
        super.onReset()
        font.picker.FontPickerHelper.reset()
    }

    override fun hasLocalResource(): Boolean {
        val local = super.hasLocalResource()

        // Font file missing: clear the download directory
        if (!local && !java.io.File(getFontFilePath()).exists()) {
            val dir = java.io.File(downloader.downloadDir)
            app.files.FileUtils.deleteRecursively(dir)
            return true
        }
        return local
    }

    override fun getDownloadedCount(): Int {
        // 1003 is also passed to FunctionResource and printed in the unregister log. Keep them
        // equal.
        return 1003
    }

    override fun createDownloader() :FunctionResource{
        return FunctionResource(105, getDownloadedCount())
    }

    private fun getFontFilePath(): String {
        // The registered file is the Fenotype font path inside the downloader directory.
        return downloader.downloadDir + java.io.File.separator + font.picker.FontDefaults.fenotypeFontPath
    }

    override fun getMaxRetries(): Int {
        return 1
    }
}
