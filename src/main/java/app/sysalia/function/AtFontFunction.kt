/*
 * Manages a downloadable font resource. The downloader is built from fixed arguments. When the
 * base class reports completion, the font file inside the download directory is passed to
 * FontPickerHelper. A reset clears the picker again. The same file path is used both for loading
 * the font and for checking whether a local copy exists.
 */
package app.sysalia.function

import app.aldato.ResourceFunction
import function.resource.FunctionResource

class AtFontFunction : ResourceFunction() {

    val logTag = "SSZPickATFontFunction"

    override fun onCompleted(errCode: Int) {
        super.onCompleted(errCode)
        app.log3.MediaLog.logInfo(logTag,"function onCompleted  errCode:$errCode")

        // This runs for every errCode, after the base class has handled completion.
        font.picker.FontPickerHelper.loadFontFromPath(font.picker.FontDefaults.mordenFontId, this.getFontFilePath())
    }

    override fun onReset() {
        super.onReset()
        app.log3.MediaLog.logDebug(logTag,"Unregister font: 1004")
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
        return 1004
    }

    /**
     * The downloader receives 105 and the value of getDownloadedCount, so changing that override
     * also changes what the downloader is built with.
     */
    override fun createDownloader() :FunctionResource{
        return FunctionResource(105, getDownloadedCount())
    }

    override fun canUseLocal() : Boolean {
        return super.canUseLocal()
    }

    /**
     * This reads downloader.downloadDir on each call, so the path always follows whatever
     * directory the current downloader reports.
     */
    private fun getFontFilePath(): String {
        return downloader.downloadDir + java.io.File.separator + font.picker.FontDefaults.avenyFontPath
    }

    override fun getMaxRetries(): Int {
        return 1
    }

}
