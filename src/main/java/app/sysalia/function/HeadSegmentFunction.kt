/*
 * Prepares the head-segmentation native object once its model is ready and chooses which model
 * resource id to request from a device score. The score is read once and kept in cachedScore.
 * getNative always returns the manager's shared head-segment instance, so the settings from
 * onModelReady apply to that one object.
 */
package app.sysalia.function

import app.files.DeviceInfo
import app.log3.MediaLog
import com.dalveren.sz.sysalia.SysaLiaSupportLibrary
import com.dalveren.sz.sysalia.function.base.SSZFunctionID
import com.dalveren.sz.sysalia.medianative.mmu.SSZMediaMMUNativeManager
import com.dalveren.sz.sysalia.medianative.mmu.SSZMediaNativeHeadSegment

/**
 * Function unit for head segmentation.
 */
class HeadSegmentFunction : AbsHeadSegmentFunction() {

    /**
     * Int.MIN_VALUE is the "not yet read" marker; any other value is reused without querying
     * DeviceInfo again.
     */
    private var cachedScore = Int.MIN_VALUE

    override fun onModelReady() {
        val native: SSZMediaNativeHeadSegment = getNative()
        // reset runs first so the feather and erode levels below are applied after it.
        native.reset()
        native.setFeatherLevel(5f)
        native.setErodeLevel(2f)
        MediaLog.logDebug(TAG, "onSetupModelSuccess: set feather level to 5.0, and set erode level to 2.0")
    }

    /**
     * choose a model resource based on device score
     */
    override fun getDownloadedCount(): Int {
        if (cachedScore == Int.MIN_VALUE) {
            cachedScore = DeviceInfo.getDeviceScore(SysaLiaSupportLibrary.get().applicationContext)
        }
        // A score of 300 gives resource id 11, while 450 or more, such as 600, gives 5.
        val res = if (cachedScore < 450) 11 else 5
        MediaLog.logDebug(TAG, "score = $cachedScore, useLiteModel = ${cachedScore < 450}, resourceId = $res")
        return res
    }

    override fun getFunctionId(): SSZFunctionID {
        return SSZFunctionID.HEAD_SEGMENT
    }

    override fun getNative(): SSZMediaNativeHeadSegment {
        return SSZMediaMMUNativeManager.getInstance().nativeHeadSegment
    }

    companion object {
        private const val TAG = "SSZHeadSegmentFunction"
    }
}
