/*
 * Defines a downloadable resource function for resource 105, with a download count that depends on
 * screen width. When the device fails the isFaceSupported check, canUseLocal returns true without
 * consulting the parent. A successful completion resets lastErrCode.
 */
package app.template.function

import app.featureflags.FeatureFlags
import app.files.DeviceInfo
import app.files.SwitchUtils
import app.log3.MediaLog
import app.aldato.ResourceFunction
import com.dalveren.sz.sysalia.SysaLiaSupportLibrary
import function.resource.FunctionResource

internal class FaceChildFunction : ResourceFunction() {

    @Volatile
    var lastErrCode = 0

    override fun canUseLocal(): Boolean {
        // When face support is off, local use is reported as available and the parent check is
        // skipped.
        return if (!isFaceSupported) {
            true
        } else super.canUseLocal()
    }


    override fun onCompleted(errCode: Int) {
        super.onCompleted(errCode)
        MediaLog.logInfo(TAG, "function onCompleted  errCode:$errCode")
        // Only a successful completion clears lastErrCode; a failure leaves the previous value in
        // place.
        if (errCode == 0) {
            lastErrCode = 0
        }
    }

    override fun getDownloadedCount(): Int {
        val context = SysaLiaSupportLibrary.get()?.applicationContext
        // A missing context counts as width 0, so it yields 20. For example, width 360 yields 19
        // and width 350 yields 20.
        val screenWidth = if(context != null) DeviceInfo.getScreenWidth(context) else 0
        return if(screenWidth > 350) 19 else 20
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
        private const val TAG = "SSZTemplateFaceChildFunction"
    }

}
