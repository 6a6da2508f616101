/*
 * Chooses which human-segmentation resource id to download, based on a device score. It also
 * supplies the native segmenter from the shared native manager. The score is read from DeviceInfo
 * at most once while it stays unset, and is then cached.
 */
package app.sysalia.function

import com.dalveren.sz.sysalia.SysaLiaSupportLibrary
import com.dalveren.sz.sysalia.function.base.SSZFunctionID
import com.dalveren.sz.sysalia.medianative.mmu.SSZMediaMMUNativeManager
import com.dalveren.sz.sysalia.medianative.mmu.SSZMediaNativeHumanSegment

class HumanSegmentFunction : AbsHumanSegmentFunction() {
    /**
     * Integer.MIN_VALUE marks the score as not yet read. If getDeviceScore returned that same
     * value, the score would be read again on every call.
     */
    private var deviceScore = Integer.MIN_VALUE

    override fun getFunctionId(): SSZFunctionID = SSZFunctionID.HUMAN_SEGMENT

    override fun getDownloadedCount(): Int {
            if (deviceScore == Integer.MIN_VALUE)
                deviceScore = app.files.DeviceInfo.getDeviceScore(SysaLiaSupportLibrary.get().applicationContext)
            // A score below 450 selects resource 10, and any other score selects 9. For example,
            // 449 gives 10 and 450 gives 9.
            val isLite = deviceScore < MMU_USE_LITE_MODEL_SCORE
            val res = if (isLite) 10 else 9
            app.log3.MediaLog.logDebug(TAG, "score = $deviceScore, useLiteModel = $isLite, resourceId = $res")
            return res
        }

    override fun getNative(): SSZMediaNativeHumanSegment = SSZMediaMMUNativeManager.getInstance().nativeHumanSegment

    companion object {
        private const val MMU_USE_LITE_MODEL_SCORE = 450
        private const val TAG = "SSZHumanSegmentFunction"
    }
}
