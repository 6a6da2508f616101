/*
 * Defines a downloadable resource function for resource 105 with a fixed count of 14. canUseLocal
 * returns true whenever isFaceSupported is false, and a successful completion clears lastErrCode.
 */
package app.template.function

import app.featureflags.FeatureFlags
import app.files.SwitchUtils
import app.log3.MediaLog
import app.aldato.ResourceFunction
import function.resource.FunctionResource

internal class FaceMorphFunction : ResourceFunction() {

    @Volatile
    var lastErrCode = 0

    override fun canUseLocal(): Boolean {
        // Without face support, local use is allowed without asking the parent.
        return if (!isFaceSupported) {
            true
        } else super.canUseLocal()
    }


    override fun onCompleted(errCode: Int) {
        super.onCompleted(errCode)
        MediaLog.logInfo(TAG, "function onCompleted  errCode:$errCode")
        if (errCode == 0) {
            // Errors do not update lastErrCode here; only success resets it to 0.
            lastErrCode = 0
        }
    }

    override fun getDownloadedCount(): Int {
        return 14
    }


    override fun createDownloader(): FunctionResource {
        return FunctionResource(
            105,
            getDownloadedCount()
        )
    }

    fun getFunctionName(): String? {
        return downloader.resolvePath()
    }

    val isFaceSupported: Boolean
        get() = !SwitchUtils.is64BitAbi() && FeatureFlags.isFlagLowerR()

    companion object {

        private const val TAG = "SSZTemplateFaceMorphFunction"
    }
}
