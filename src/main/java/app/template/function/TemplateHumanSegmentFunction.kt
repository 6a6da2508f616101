/*
 * Connects the generic human-segment function to the template function id and the template native
 * human-segment instance, with a download count that depends on screen width.
 */
package app.template.function

import app.files.DeviceInfo
import app.sysalia.function.AbsHumanSegmentFunction
import com.dalveren.sz.sysalia.SysaLiaSupportLibrary
import com.dalveren.sz.sysalia.function.base.SSZFunctionID
import com.dalveren.sz.sysalia.medianative.mmu.SSZMediaMMUNativeManager
import com.dalveren.sz.sysalia.medianative.mmu.SSZMediaNativeHumanSegment

internal class TemplateHumanSegmentFunction : AbsHumanSegmentFunction() {

    override fun getDownloadedCount(): Int {
        val context = SysaLiaSupportLibrary.get()?.applicationContext
        // A missing context counts as width 0, which yields 9. Width 401 yields 8, and exactly 400
        // still yields 9.
        val screenWidth = if(context != null) DeviceInfo.getScreenWidth(context) else 0
        return if(screenWidth > 400) 8 else 9
    }

    override fun getFunctionId(): SSZFunctionID {
        return SSZFunctionID.TEMPLATE_HUMAN_SEGMENT
    }

    override fun getNative(): SSZMediaNativeHumanSegment {
        return SSZMediaMMUNativeManager.getInstance().templateNativeHumanSegment
    }
    
}
